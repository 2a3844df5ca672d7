/*
 * Serializable pair of a CP code and a business code that make up a charge point; both start as
 * null and are stored exactly as given.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.io.Serializable;

public class FeePoint implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized FeePoint objects readable as long as the class
     * stays compatible.
     */
    private static final long serialVersionUID = -7268092470431845736L;
    //CP代码， 由业务支撑系统分配
    private String cpCode;
    /**
     *  业务代码， 由业务支撑系统分配
     */
    private String operCode;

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

}
