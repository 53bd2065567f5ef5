/*
 * Read-only holder for the shareWechat payload: every field has a getter and none has a setter, so
 * values are set only when the object is built from the page's data. ShareDataBean holds the
 * fields for every type in one flat class, so any field the payload leaves out stays at its
 * default.
 */
package com.elvitra.executive.modules.web.requst;

import java.util.List;

/**
 * Payload of the bridge call shareWechat: type is "webpage", "fees" or "charge", data what to share or show.
 */
public class ShareWechatRec {
    private String type;
    private ShareDataBean data;

    public String getType() {
        return type;
    }

    public ShareDataBean getData() {
        return data;
    }

    public static class ShareDataBean {
        private String webpageUrl;
        private String title;
        private String description;
        private String feeName;
        private String totalAmount;
        private String customerName;
        /**
         * createTime and time are primitive longs, so an absent value reads as 0 rather than null.
         */
        private long createTime;
        private String address;
        /**
         * Stays null when the payload omits it, so readers check it before iterating.
         */
        private List<PaymentDetailBean> paymentDetail;
        private String orderAmount;
        private String payAmount;
        private String payer;
        private String payee;
        private long time;
        private String paymentMethod;

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFeeName() {
            return feeName;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getCustomerName() {
            return customerName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getAddress() {
            return address;
        }

        public List<PaymentDetailBean> getPaymentDetail() {
            return paymentDetail;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getPayer() {
            return payer;
        }

        public String getPayee() {
            return payee;
        }

        public long getTime() {
            return time;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public static class PaymentDetailBean {
            private String costName;
            private String costTime;
            /**
             * price is a boxed Double that can be null, while amount is a primitive double
             * defaulting to 0.0, so only price needs a null check.
             */
            private Double price;
            private double amount;

            public String getCostName() {
                return costName;
            }

            public String getCostTime() {
                return costTime;
            }

            public Double getPrice() {
                return price;
            }

            public double getAmount() {
                return amount;
            }
        }
    }
}
