/*
 * Plain mutable bean holding charging parameters: an access type, CP and charge-point codes, a
 * product number and optional file data. All five fields are strings with no defaults, so each one
 * is null until set. The setters accept any value, with no check against the 1 and 2 access types
 * noted on operType.
 */
package cn.valrerex.sdk.pay.bean.sales;

/**
 * 计费信息
 *
 */
public class Charge {
    /**
     * 计费的参数  1对应CP接入，2对应产品接入
     */
    private String operType;
    /**
     * CP的接入代码
     */
    private String cpCode;
    /**
     * 计费点的唯一标识
     */
    private String operCode;
    /**
     * 产品号
     */
    private String productId;
    /**
     * 如果有文件,则传此字串。
     */
    private String fileData;

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getOperCode() {
        return operCode;
    }

    public void setOperCode(String operCode) {
        this.operCode = operCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

}
