/*
 * Holds one row of the check_pnr_status table as plain fields with getters and setters.
 * Sqlite.fetchPNRStatusAlarmData fills one object per row, and PNRStatusAlarmService reads the
 * number, the saved status, the flag and the id to poll and update each PNR. The poller compares
 * pnr_status_alarm with "Y" to decide whether a row is requested.
 */
package com.SellaRia.LiveDarshan.model;

public class PNRStatusAlarmGetterSetter
{
    String current_status,doj,pnr_status_alarm,pnr_status_no,train_name;
    /**
     * Boxed Integer holding the table's integer key; it stays null until setPnr_status_id is
     * called.
     */
    Integer pnr_status_id;

    public String getCurrent_status()
    {
        return current_status;
    }

    public void setCurrent_status(String current_status)
    {
        this.current_status = current_status;
    }

    public String getTrain_name()
    {
        return train_name;
    }

    public void setTrain_name(String train_name)
    {
        this.train_name = train_name;
    }

    public String getDoj()
    {
        return doj;
    }

    public void setDoj(String doj)
    {
        this.doj = doj;
    }

    public Integer getPnr_status_id()
    {
        return pnr_status_id;
    }

    public void setPnr_status_id(Integer pnr_status_id)
    {
        this.pnr_status_id = pnr_status_id;
    }

    public String getPnr_status_no()
    {
        return pnr_status_no;
    }

    public void setPnr_status_no(String pnr_status_no)
    {
        this.pnr_status_no = pnr_status_no;
    }

    public String getPnr_status_alarm()
    {
        return pnr_status_alarm;
    }

    public void setPnr_status_alarm(String pnr_status_alarm)
    {
        this.pnr_status_alarm = pnr_status_alarm;
    }
}
