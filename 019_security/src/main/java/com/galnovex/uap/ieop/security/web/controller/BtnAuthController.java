/*
 * Filters a client-supplied set of button groups down to the buttons the current Shiro subject may
 * use. The POST parameter btgroups holds a JSON array of arrays of button objects. Each button's
 * id is checked as a permission string, each group is pruned in place, and the pruned structure is
 * returned as the response body.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/security/btnAuth")
public class BtnAuthController extends BaseController{
    private final Logger logger = LoggerFactory.getLogger(getClass());
        
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/auth", method = RequestMethod.POST)
    @ResponseBody
    public Object handleBtnGroups(HttpServletRequest request, HttpServletResponse response) throws Exception{
        String btgroups=request.getParameter("btgroups");
        // JSONArray is a raw List, so the double cast through List<?> is needed to view it as
        // nested lists of string maps.
        List<List<Map<String,String>>> btngroups=(List<List<Map<String,String>>>) (List<?>) JSONArray.fromObject(btgroups);
       
        if (btngroups!=null && btngroups.size()>0) {
            for (List<Map<String,String>> btngroup : btngroups) {
                filter(btngroup);
            }
        }
        if(btngroups==null){
            logger.info(response + ":[[]]");
        } else {
            logger.info(response + ":[["+ btngroups.toString() +"]]");
        }
        return btngroups;
    }
    
    private void filter(List<Map<String,String>> btngroup){ 
        if (btngroup!=null && btngroup.size()>0) {
            // Surviving buttons are collected first and then copied back after clear, so the
            // caller's list object holds the result and nothing is removed while the loop
            // iterates. Example: [{id:a},{id:b}] with only a permitted becomes [{id:a}].
            List<Map<String,String>> validButtons=new ArrayList<Map<String,String>>(btngroup.size());
            for (Map<String, String> group : btngroup) {
                if (isValidButton(group.get("id"))) {
                    validButtons.add(group);
                }
            }
            btngroup.clear();
            btngroup.addAll(validButtons);
        }
        
    }
    
    private boolean isValidButton(String btnid){
        Subject currentUser = SecurityUtils.getSubject();
        // A null subject counts as having no permission.
        if (currentUser != null){
            return currentUser.isPermitted(btnid);
        }
        return false;       
    }
   
}
