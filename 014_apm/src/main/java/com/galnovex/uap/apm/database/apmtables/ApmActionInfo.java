/*
 * Maps one row of the APM_ActionInfo table through xUtils annotations, holding an action id, a
 * long date value and a parameter string for each recorded action, while the row key is left for
 * the database to generate.
 */
package com.galnovex.uap.apm.database.apmtables;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "APM_ActionInfo")
public class ApmActionInfo {

    /**
     * An empty public constructor lets the ORM create instances when it reads rows.
     */
    public ApmActionInfo() {
    }

    /**
     * The primary key is generated on insert and has only a getter, so application code cannot set
     * it.
     */
    @Column(name = "pkid", isId = true, autoGen = true)
    private int pkid;

    @Column(name = "actionid")
    private int actionid;

    @Column(name = "action_date")
    private long action_date;

    @Column(name = "action_parameters")
    private String action_parameters;


    public int getPkid() {
        return pkid;
    }


    public int getActionid() {
        return actionid;
    }

    public void setActionid(int actionid) {
        this.actionid = actionid;
    }

    public long getAction_date() {
        return action_date;
    }

    public void setAction_date(long action_date) {
        this.action_date = action_date;
    }

    public String getAction_parameters() {
        return action_parameters;
    }

    public void setAction_parameters(String action_parameters) {
        this.action_parameters = action_parameters;
    }


    @Override
    public String toString() {
        // Only action_parameters is wrapped in single quotes, so a null value prints as 'null'.
        return "ApmActionInfo{" +
                "pkid=" + pkid +
                ", actionid=" + actionid +
                ", action_date=" + action_date +
                ", action_parameters='" + action_parameters + '\'' +
                '}';
    }
}
