/*
 * Carries one fee record: new fee, amount paid, balance, receipt number and date, all as strings.
 */
package in.veltedex.myschool.models;

/**
 * Model of Fees data
 */


public class FeesModel {
    /**
     * Amounts are kept as text, so any arithmetic, such as checking the balance, has to parse them
     * first.
     */
    String NewFee;
    String FeePaid;
    String Balance;
    String ReceiptNo;
    String Date;

    /**
     * Leaves all fields null.
     */
    public FeesModel() {
    }

    /**
     * The arguments fill the fields in the order new fee, paid, balance, receipt number, date.
     */
    public FeesModel(String newFee, String feePaid, String balance, String receiptNo, String date) {
        NewFee = newFee;
        FeePaid = feePaid;
        Balance = balance;
        ReceiptNo = receiptNo;
        Date = date;
    }

    public String getNewFee() {
        return NewFee;
    }

    public void setNewFee(String newFee) {
        NewFee = newFee;
    }

    public String getFeePaid() {
        return FeePaid;
    }

    public void setFeePaid(String feePaid) {
        FeePaid = feePaid;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        ReceiptNo = receiptNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
