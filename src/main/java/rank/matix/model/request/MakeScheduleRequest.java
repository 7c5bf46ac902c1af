/*
 * Gson request body carrying a login id, a scheduleWith value and a date-time, all as plain
 * Strings.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class MakeScheduleRequest {

    /**
     * The Java name is userName but the JSON key is loginId.
     */
    @SerializedName("loginId")
    String userName;

    @SerializedName("scheduleWith")
    String scheduleWith;

    /**
     * Held as an unparsed String, so its format is whatever the caller passes; nothing here checks
     * it.
     */
    @SerializedName("scheduleDateTime")
    String scheduleDateTime;

    public MakeScheduleRequest(String userName, String scheduleWith, String scheduleDateTime) {
        this.userName = userName;
        this.scheduleWith = scheduleWith;
        this.scheduleDateTime = scheduleDateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScheduleWith() {
        return scheduleWith;
    }

    public void setScheduleWith(String scheduleWith) {
        this.scheduleWith = scheduleWith;
    }

    public String getScheduleDateTime() {
        return scheduleDateTime;
    }

    public void setScheduleDateTime(String scheduleDateTime) {
        this.scheduleDateTime = scheduleDateTime;
    }
}
