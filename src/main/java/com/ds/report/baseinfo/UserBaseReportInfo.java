package com.ds.report.baseinfo;

/**
 * The player and the game's agent, site, channel and game ids, sent with every report.
 * ReportService.addParams sends each field as &name=value under its own name.
 */
public class UserBaseReportInfo {
    private int agent_id;
    private int site_id;
    private int channel_id;
    private int game_id;
    private String uid;
    private String user_name;
    private long login_time;
    private long reg_time;

    public UserBaseReportInfo() {
    }

    public UserBaseReportInfo(int agent_id, int site_id, int channel_id) {
        this.agent_id = agent_id;
        this.site_id = site_id;
        this.channel_id = channel_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public void setReg_time(long reg_time) {
        this.reg_time = reg_time;
    }
}
