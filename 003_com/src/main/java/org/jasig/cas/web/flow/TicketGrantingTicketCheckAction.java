/*
 * Decides which web-flow event a login request should raise by checking the single sign-on ticket
 * and, when a sysid request parameter is present, whether the ticket's user may enter that system.
 * doExecute reads the ticket id, fetches the ticket from the central authentication service and
 * reads tenantId, userId and userType from its principal attributes. It then passes them to
 * dealAppAuth, which resolves sysid through a resource group table and hands off to dealOneAppAuth
 * or dealMutiAppAuth. Those methods use after to check the tenant's purchase end date and then
 * check per-user permissions.
 */
package org.jasig.cas.web.flow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.validation.constraints.NotNull;

import org.jasig.cas.CentralAuthenticationService;
import org.jasig.cas.ticket.Ticket;
import org.jasig.cas.ticket.TicketException;
import org.jasig.cas.ticket.TicketGrantingTicketImpl;
import org.jasig.cas.web.support.WebUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StringUtils;
import org.springframework.webflow.action.AbstractAction;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;

import uap.web.core.ContextHolder;

/**
 * Checks the presence of the SSO Ticket as short-circuiting flow execution.
 *
 */
public class TicketGrantingTicketCheckAction extends AbstractAction {

    /**
     * Event ids returned to the flow, which transitions on them: no ticket id, ticket unusable or
     * access denied, and access granted.
     */
    public static final String NOT_EXISTS = "notExists";
    public static final String INVALID = "invalid";

    public static final String VALID = "valid";

    /**
     * Used only to look up the ticket by id in doExecute.
     */
    @NotNull
    private final CentralAuthenticationService centralAuthenticationService;

    /**
     * Instantiates a new Ticket granting ticket check action.
     *
     * @param centralAuthenticationService the central authentication service
     */
    public TicketGrantingTicketCheckAction(final CentralAuthenticationService centralAuthenticationService) {
        this.centralAuthenticationService = centralAuthenticationService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Event doExecute(final RequestContext requestContext) throws Exception {
        final String tgtId = WebUtils.getTicketGrantingTicketId(requestContext);

        // A missing or blank ticket id short-circuits before any registry lookup.
        if (!StringUtils.hasText(tgtId)) {
            return new Event(this, NOT_EXISTS);
        }

        // Every path that does not explicitly grant access falls through with this value,
        // including a non-TicketGrantingTicketImpl ticket, null attributes and a TicketException.
        String eventId="invalid";
        
        try {

            final Ticket ticket = this.centralAuthenticationService.getTicket(tgtId, Ticket.class);

            if (ticket != null && !ticket.isExpired()) {
            	
                //验证用户是否开通该系统权限
                final String sysid = requestContext.getRequestParameters().get("sysid");
                
                // With no sysid there is nothing to authorize against, so a live ticket alone is
                // enough.
                if (sysid!= null && !sysid.equalsIgnoreCase("")) {
                	if(ticket instanceof TicketGrantingTicketImpl){	
                		TicketGrantingTicketImpl ticketGranting = (TicketGrantingTicketImpl)ticket;
                		Map<String,Object> attributes = ticketGranting.getAuthentication().getPrincipal().getAttributes();
                		if(attributes != null){
                			ApplicationContext context=ContextHolder.getContext();
                			// A new template is built on each request over the "dataSource" bean
                			// fetched from the shared application context.
                			JdbcTemplate jdbcTemplate =new JdbcTemplate((DataSource)context.getBean("dataSource"));
                			
                			String tenantId=(String)attributes.get("tenantId");
                			String userId=(String)attributes.get("userId");
                			Object usertypeObject=attributes.get("userType");
                			// -1 marks "no user type"; a present value must be an Integer or the
                			// cast fails.
                			int userType=-1;
                			if(usertypeObject!=null&&!usertypeObject.equals(""))
                				userType=(Integer)attributes.get("userType");
                			if(StringUtils.isEmpty(tenantId)||StringUtils.isEmpty(userId)||userType==-1){
                				eventId= "invalid";
                			}else{
	                			// These three system ids are granted to any user with complete
	                			// attributes, skipping all database checks.
	                			if("tenant".equalsIgnoreCase(sysid) || "tenantuser".equalsIgnoreCase(sysid) || "tenantauth".equalsIgnoreCase(sysid)){
	                				eventId = "valid";
	                			}else
	                				eventId = dealAppAuth(jdbcTemplate,tenantId,sysid, userId, userType);
                			}
                			
                		}
                	}
                }else
                	eventId="valid";   
            }
        } catch (final TicketException e) {
            logger.trace("Could not retrieve ticket id {} from registry.", e);
        }

        return new Event(this, eventId);
    }
    
    /**
     * Parses the date as "yyyy-MM-dd HH:mm:ss" and returns true only when it is strictly later
     * than the current moment. A value in another format throws ParseException, which both callers
     * catch, leaving the result invalid.
     */
    private boolean after(String date) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(date));
		Calendar today = Calendar.getInstance();
		return cal.after(today);
    }
    
    
    /**
     * Treats sysid as a group code first. With no group rows, sysid is itself a resource code.
     * With one row, that row's res_code is checked. With several rows, the user needs access to
     * any one of the group's codes.
     */
    private String dealAppAuth(JdbcTemplate jdbcTemplate,String tenantId,String sysid,String userId,int userType){
    	String eventId="invalid";
    	String groupSql="select * from pub_auth_group_res where group_code=?";
		List<Map<String,Object>> grouplist=jdbcTemplate.queryForList(groupSql, new Object[]{sysid});
		if(grouplist.size()==0){
			eventId=dealOneAppAuth(jdbcTemplate,tenantId,sysid, userId, userType);
		}else if (grouplist.size()==1){
			Map<String,Object> map=grouplist.get(0);
			if(map!=null){
				String resCode=(String)map.get("res_code");
				eventId=dealOneAppAuth(jdbcTemplate,tenantId,resCode, userId, userType);
			}
		}else if(grouplist.size()>1){
			eventId=dealMutiAppAuth(grouplist, jdbcTemplate, tenantId, userId, userType);
		}
		return eventId;
    }
    
    /**
     * Only the first pub_tenant_res row for the tenant and resource is consulted. Its end_date
     * must still be in the future. A userType of 1 then passes outright, while other types need at
     * least one matching pub_tenant_user_permission row.
     */
    private String dealOneAppAuth(JdbcTemplate jdbcTemplate,String tenantId,String sysid,String userId,int userType){
    	String eventId="invalid";
		String buySql1="select * from pub_tenant_res where tenant_id=? and res_code=?";
		List<Map<String,Object>> list=jdbcTemplate.queryForList(buySql1, new Object[]{tenantId,sysid});
		if(list.size()>0){
			Map<String,Object> map=list.get(0);
			if(map!=null){
				String enddate=(String)map.get("end_date");
				// The try also covers the count query, so a parse or query failure leaves the
				// result invalid.
				try {
					if(after(enddate)){
						if(1==userType)
							eventId="valid";
						else{
							String sql="select count(id) from pub_tenant_user_permission where tenant_id=? and user_id=? and res_code=?";
							int count= Integer.valueOf(jdbcTemplate.queryForObject(sql, String.class,new Object[]{tenantId,userId,sysid}));
							if(count>0)
								eventId="valid";
						}
					}
				} catch (Exception e) {
	                logger.trace("Could not retrieve ticket id {} from registry.", e);
				}
			}
		}
		return eventId;
    }
    
    /**
     * Any-of variant of dealOneAppAuth over several resource codes, with empty codes skipped.
     */
    private String dealMutiAppAuth(List<Map<String, Object>> grouplist,JdbcTemplate jdbcTemplate,String tenantId,String userId,int userType){
    	// one bind placeholder per resource code
    	StringBuffer rescodeBuf = new StringBuffer();
    	List<Object> resCodes = new ArrayList<Object>();
    	for(Map<String,Object> oneMap : grouplist){
    		String resCode = (String) oneMap.get("res_code");
    		if(!StringUtils.isEmpty(resCode)){
    			rescodeBuf.append("?,");
    			resCodes.add(resCode);
    		}
    	}
    	String eventId="invalid";
		// The trailing comma is stripped. For codes A and B the clause becomes "in (?,?)", with
		// arguments [tenantId, A, B].
		String buySql="select * from pub_tenant_res where tenant_id=? and res_code in (" + rescodeBuf.substring(0, rescodeBuf.length()-1) + ")";
		List<Object> buyArgs = new ArrayList<Object>();
		buyArgs.add(tenantId);
		buyArgs.addAll(resCodes);
		List<Map<String,Object>> list=jdbcTemplate.queryForList(buySql, buyArgs.toArray());
		if(list.size()>0){
			boolean isAfterData = false;
			// One purchase row with a future end date is enough. Rows whose date cannot be parsed
			// are skipped rather than rejecting the whole group.
			for(Map<String,Object> map : list){
				String enddate=(String)map.get("end_date");
				try {
					if(after(enddate)){
						isAfterData = true;
						break;
					}
				} catch (Exception e) {
	                logger.trace("Could not retrieve ticket id {} from registry.", e);
				}
			}
			if(isAfterData){
				if(1==userType)
					eventId="valid";
				else{
					// Reuses the same placeholder list. The arguments are tenantId and userId
					// followed by the codes, in that order, to match the SQL.
					String sql="select count(id) from pub_tenant_user_permission where tenant_id=? and user_id=? and res_code in (" + rescodeBuf.substring(0, rescodeBuf.length()-1) + ")";
					List<Object> countArgs = new ArrayList<Object>();
					countArgs.add(tenantId);
					countArgs.add(userId);
					countArgs.addAll(resCodes);
					int count= Integer.valueOf(jdbcTemplate.queryForObject(sql, String.class,countArgs.toArray()));
					if(count>0)
						eventId="valid";
				}
			}	
			
		}
		return eventId;
    }
    
}
