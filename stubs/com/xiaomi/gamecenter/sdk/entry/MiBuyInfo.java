package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game-centre SDK (sign-in and billing, not rebuilt): one purchase. */
public class MiBuyInfo {
    private String cpOrderId;
    private String productCode;
    private int count;
    private String cpUserInfo;
    private int amount;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "order " + cpOrderId + (productCode != null ? ", product " + productCode + " x" + count
                : ", amount " + amount + " for " + cpUserInfo);
    }
}
