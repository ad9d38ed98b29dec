/*
 * Plain holder for one account row: department header, title, fee, outstanding fee and
 * modification time, all kept as text.
 */
package in.veltedex.myschool.models;

/**
 * Model for account items on mySchool app
 */

public class AccountModel {

    /**
     * Every field is stored as a String; no amount or date is parsed or checked here.
     */
    String DepartmentHader;
    String Title;
    String AccountFee;
    String outStandingFee;
    String ModifiedOn;

    /**
     * Leaves all five fields null until the setters run.
     */
    public AccountModel() {
    }

    /**
     * The arguments fill the five fields in order, with no check for null or empty values.
     */
    public AccountModel(String departmentHader, String title, String accountFee, String outStandingFee, String modifiedOn) {
        DepartmentHader = departmentHader;
        Title = title;
        AccountFee = accountFee;
        this.outStandingFee = outStandingFee;
        ModifiedOn = modifiedOn;
    }

    public String getDepartmentHader() {
        return DepartmentHader;
    }

    public void setDepartmentHader(String departmentHader) {
        DepartmentHader = departmentHader;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAccountFee() {
        return AccountFee;
    }

    public void setAccountFee(String accountFee) {
        AccountFee = accountFee;
    }

    public String getOutStandingFee() {
        return outStandingFee;
    }

    public void setOutStandingFee(String outStandingFee) {
        this.outStandingFee = outStandingFee;
    }

    public String getModifiedOn() {
        return ModifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        ModifiedOn = modifiedOn;
    }
}
