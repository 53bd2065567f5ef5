/*
 * Plain data holder for one house record, with paging fields, ownership and audit fields, a nested
 * house detail and a list of picture strings. Each field has a getter and setter that read or
 * store it directly, with no checks or conversion. The nested HouseDetailVoBean works the same
 * way.
 */
package com.elvitra.executive.modules.task.model.response;

import java.util.List;

public class AreaChangeVO {
    /**
     * The paging fields are typed Object, so they can hold any value type, and readers must check
     * the runtime type before casting. All unset Object and String fields are null.
     */
    private Object orderColumn;
    private Object orderDirection;
    private Object orderType;
    private Object currentPage;
    private Object currentPageOffset;
    private Object pageSize;
    private Object totalSize;
    /**
     * A primitive int, so it reads as 0 until set, and 0 cannot be told apart from a missing
     * value.
     */
    private int id;
    /**
     * primaryKey is a String kept separately from the numeric id; nothing here ties the two
     * together.
     */
    private String primaryKey;
    private String appid;
    private Object enterpriseid;
    /**
     * residenceKey, buildingKey and unitKey also exist in HouseDetailVoBean; the two copies are
     * stored independently and never synced.
     */
    private String residenceKey;
    private String buildingKey;
    private String unitKey;
    /**
     * roomKey is held only on the outer record; the nested detail uses houseKey instead.
     */
    private String roomKey;
    private String address;
    /**
     * housingArea is text, not a number, so callers that parse it must handle null or non-numeric
     * values.
     */
    private String housingArea;
    /**
     * The household fields from here to isPet are all Object, including counts such as kidNumber,
     * so a reader gets whatever value was stored and must cast it.
     */
    private Object propertyRightNature;
    private Object houseType;
    private Object checkInTime;
    private Object residentType;
    private Object dwellNumber;
    private Object oldManNumber;
    private Object kidNumber;
    private Object isPet;
    private String remark;
    /**
     * status is a primitive int and defaults to 0 when unset.
     */
    private int status;
    private Object createUser;
    /**
     * createTime is a primitive long that defaults to 0, while updateTime is an Object that
     * defaults to null, so the two audit times are read differently.
     */
    private long createTime;
    private Object updateUser;
    private Object updateTime;
    /**
     * Null until set; callers must check it before reading house names.
     */
    private HouseDetailVoBean houseDetailVo;
    /**
     * The list reference is stored and returned as is, so changes made through getPictureList show
     * up in this object.
     */
    private List<String> pictureList;

    public Object getOrderColumn() {
        return orderColumn;
    }

    public void setOrderColumn(Object orderColumn) {
        this.orderColumn = orderColumn;
    }

    public Object getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(Object orderDirection) {
        this.orderDirection = orderDirection;
    }

    public Object getOrderType() {
        return orderType;
    }

    public void setOrderType(Object orderType) {
        this.orderType = orderType;
    }

    public Object getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Object currentPage) {
        this.currentPage = currentPage;
    }

    public Object getCurrentPageOffset() {
        return currentPageOffset;
    }

    public void setCurrentPageOffset(Object currentPageOffset) {
        this.currentPageOffset = currentPageOffset;
    }

    public Object getPageSize() {
        return pageSize;
    }

    public void setPageSize(Object pageSize) {
        this.pageSize = pageSize;
    }

    public Object getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Object totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Returns 0 for a record whose id was never set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public Object getEnterpriseid() {
        return enterpriseid;
    }

    public void setEnterpriseid(Object enterpriseid) {
        this.enterpriseid = enterpriseid;
    }

    public String getResidenceKey() {
        return residenceKey;
    }

    public void setResidenceKey(String residenceKey) {
        this.residenceKey = residenceKey;
    }

    public String getBuildingKey() {
        return buildingKey;
    }

    public void setBuildingKey(String buildingKey) {
        this.buildingKey = buildingKey;
    }

    public String getUnitKey() {
        return unitKey;
    }

    public void setUnitKey(String unitKey) {
        this.unitKey = unitKey;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHousingArea() {
        return housingArea;
    }

    public void setHousingArea(String housingArea) {
        this.housingArea = housingArea;
    }

    public Object getPropertyRightNature() {
        return propertyRightNature;
    }

    public void setPropertyRightNature(Object propertyRightNature) {
        this.propertyRightNature = propertyRightNature;
    }

    public Object getHouseType() {
        return houseType;
    }

    public void setHouseType(Object houseType) {
        this.houseType = houseType;
    }

    public Object getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(Object checkInTime) {
        this.checkInTime = checkInTime;
    }

    public Object getResidentType() {
        return residentType;
    }

    public void setResidentType(Object residentType) {
        this.residentType = residentType;
    }

    public Object getDwellNumber() {
        return dwellNumber;
    }

    public void setDwellNumber(Object dwellNumber) {
        this.dwellNumber = dwellNumber;
    }

    public Object getOldManNumber() {
        return oldManNumber;
    }

    public void setOldManNumber(Object oldManNumber) {
        this.oldManNumber = oldManNumber;
    }

    public Object getKidNumber() {
        return kidNumber;
    }

    public void setKidNumber(Object kidNumber) {
        this.kidNumber = kidNumber;
    }

    public Object getIsPet() {
        return isPet;
    }

    public void setIsPet(Object isPet) {
        this.isPet = isPet;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Object createUser) {
        this.createUser = createUser;
    }

    /**
     * Returns 0 when unset; this class does not fix the unit of the timestamp.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Object updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Unlike getCreateTime, returns null rather than 0 when unset.
     */
    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the same nested instance, so setting fields on it changes this record.
     */
    public HouseDetailVoBean getHouseDetailVo() {
        return houseDetailVo;
    }

    public void setHouseDetailVo(HouseDetailVoBean houseDetailVo) {
        this.houseDetailVo = houseDetailVo;
    }

    /**
     * May return null when no list was set.
     */
    public List<String> getPictureList() {
        return pictureList;
    }

    /**
     * Stores the caller's list, not a copy.
     */
    public void setPictureList(List<String> pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * A static nested class, so instances exist without an outer AreaChangeVO; it pairs each
     * house, unit, building and residence key with its name.
     */
    public static class HouseDetailVoBean {
        private String houseKey;
        private String houseName;
        private String unitKey;
        private String unitName;
        private String buildingKey;
        private String buildingName;
        private String residenceKey;
        private String residenceName;

        /**
         * Keys and names are set separately; nothing checks that a name matches its key.
         */
        public String getHouseKey() {
            return houseKey;
        }

        public void setHouseKey(String houseKey) {
            this.houseKey = houseKey;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        /**
         * Independent of the outer class's unitKey.
         */
        public String getUnitKey() {
            return unitKey;
        }

        public void setUnitKey(String unitKey) {
            this.unitKey = unitKey;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getBuildingKey() {
            return buildingKey;
        }

        public void setBuildingKey(String buildingKey) {
            this.buildingKey = buildingKey;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getResidenceKey() {
            return residenceKey;
        }

        public void setResidenceKey(String residenceKey) {
            this.residenceKey = residenceKey;
        }

        public String getResidenceName() {
            return residenceName;
        }

        public void setResidenceName(String residenceName) {
            this.residenceName = residenceName;
        }
    }
}
