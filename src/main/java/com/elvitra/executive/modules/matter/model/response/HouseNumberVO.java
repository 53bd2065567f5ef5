/*
 * Models a three-level building hierarchy. Each HouseNumberVO is one building with a key, a name
 * and a list of units. Each unit has its own key, name and list of houses, and each house is a key
 * and name pair. Every level is a plain mutable bean with getters and setters and no validation,
 * so lists and strings stay null unless something sets them. Callers reach a house by walking from
 * the building's unit list into each unit's house list.
 */
package com.elvitra.executive.modules.matter.model.response;

import java.util.List;

public class HouseNumberVO {

    private String buildingKey;
    private String buildingName;
    private List<UnitDtosBean> unitDtos;

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingKey() {
        return buildingKey;
    }

    public void setBuildingKey(String buildingKey) {
        this.buildingKey = buildingKey;
    }

    public List<UnitDtosBean> getUnitDtos() {
        return unitDtos;
    }

    public void setUnitDtos(List<UnitDtosBean> unitDtos) {
        this.unitDtos = unitDtos;
    }

    /**
     * Declared static, so units can be created without an enclosing building instance.
     */
    public static class UnitDtosBean {
        private String unitName;
        private String unitKey;
        private List<HouseDtosBean> houseDtos;

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getUnitKey() {
            return unitKey;
        }

        public void setUnitKey(String unitKey) {
            this.unitKey = unitKey;
        }

        public List<HouseDtosBean> getHouseDtos() {
            return houseDtos;
        }

        public void setHouseDtos(List<HouseDtosBean> houseDtos) {
            this.houseDtos = houseDtos;
        }

        /**
         * Declared static, so houses can be created without an enclosing unit instance.
         */
        public static class HouseDtosBean {
            private String houseName;
            private String houseKey;

            public String getHouseName() {
                return houseName;
            }

            public void setHouseName(String houseName) {
                this.houseName = houseName;
            }

            public String getHouseKey() {
                return houseKey;
            }

            public void setHouseKey(String houseKey) {
                this.houseKey = houseKey;
            }
        }
    }
}
