/*
 * Holds one alarm row: its database id, an int on/off flag and a time string. equals and hashCode
 * both use all three fields, so two alarms match only when id, flag and time all agree.
 */
package email.fire.alarmclock.alarm;

public class Alarm {
    private long id;
    private int switchFlag;
    private String time;

    public Alarm() {
    }

    public Alarm(int switchFlag, String time) {
        this.switchFlag = switchFlag;
        this.time = time;
    }

    public long getId() {
        return this.id;
    }

    public void setSwitchFlag(int switchFlag) {
        this.switchFlag = switchFlag;
    }
    public void setId(long id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSwitchFlag() {
        return this.switchFlag;
    }

    public String getTime() {
        return this.time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Alarm alarm = (Alarm) o;
        if (getId() != alarm.getId()) {
            return false;
        }
        if (getSwitchFlag() != alarm.getSwitchFlag()) {
            return false;
        }
        // This alarm's time must be non-null; a null time on the other alarm just gives false.
        if (getTime().equals(alarm.getTime())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The id is folded to an int by XOR of its high and low halves, so id 5 gives 5, then
        // (5*31 + flag)*31 + the time's hash.
        return (((((int) (this.id ^ (this.id >>> 32))) * 31) + this.switchFlag) * 31) + this.time.hashCode();
    }
}
