/*
 * Holds the user profile and renders it as the JSON object of the request body; the same text is
 * what gets stored and compared to spot changes. Uid is the only number and is written bare and
 * first, while the other nine fields, Height and Weight included, are strings written inside
 * quotes.
 */
package com.lanvolia.heart.model.entry;


/**
 * Body of the "linksmart_userinfo" upload. toString() is also kept in the preferences to tell
 * whether the user data changed since the last upload.
 * Field names keep their capitalised form because toString() emits them verbatim as the
 * JSON keys of the request body.
 */
public class UserEntryModel {
    private int Uid;
    /**
     * Strings start empty, so a field never set is sent as an empty string.
     */
    private String Name = "";
    private String Email = "";
    private String Sex = "";
    private String Birth = "";
    /**
     * Height and Weight are kept as text, so whatever string the caller sets is sent unchanged:
     * "175" goes out as "Height":"175".
     */
    private String Height = "";
    private String Weight = "";
    private String Imei = "";
    private String PhoneOs = "";
    private String App = "";

    public UserEntryModel() {

    }

    public int getUid() {
        return Uid;
    }

    public String getName() {
        return Name;
    }

    public String getEmail() {
        return Email;
    }

    public String getSex() {
        return Sex;
    }

    public String getBirth() {
        return Birth;
    }

    public String getHeight() {
        return Height;
    }

    public String getWeight() {
        return Weight;
    }

    public String getImei() {
        return Imei;
    }

    public String getPhoneOs() {
        return PhoneOs;
    }

    public String getApp() {
        return App;
    }

    public void setUid(int Uid) {
        this.Uid = Uid;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public void setBirth(String Birth) {
        this.Birth = Birth;
    }

    public void setHeight(String Height) {
        this.Height = Height;
    }

    public void setWeight(String Weight) {
        this.Weight = Weight;
    }

    public void setImei(String Imei) {
        this.Imei = Imei;
    }

    public void setPhoneOs(String PhoneOs) {
        this.PhoneOs = PhoneOs;
    }

    public void setApp(String App) {
        this.App = App;
    }

    @Override
    public String toString() {
        // The stored copy is compared as text, so any change here to key order, spacing or
        // defaults makes unchanged data look changed against copies saved earlier.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"Uid\":").append(Uid).append(",");
        sb.append("\"Name\":\"").append(Name).append("\",");
        sb.append("\"Email\":\"").append(Email).append("\",");
        sb.append("\"Sex\":\"").append(Sex).append("\",");
        sb.append("\"Birth\":\"").append(Birth).append("\",");
        sb.append("\"Height\":\"").append(Height).append("\",");
        sb.append("\"Weight\":\"").append(Weight).append("\",");
        sb.append("\"Imei\":\"").append(Imei).append("\",");
        sb.append("\"PhoneOs\":\"").append(PhoneOs).append("\",");
        // App closes the object with its quote and no comma; with App "heart" the text ends
        // ..."App":"heart"}.
        sb.append("\"App\":\"").append(App).append("\"");
        sb.append('}');
        return sb.toString();
    }

}
