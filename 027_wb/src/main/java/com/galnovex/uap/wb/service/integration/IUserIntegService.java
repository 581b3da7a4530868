package com.galnovex.uap.wb.service.integration;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 不同中心用户集成服务接口
 */
public interface IUserIntegService {

    /**
     * 获取用户列表，包含id和nickName两个字段信息
     *
     * @return
     * @throws BusinessException
     * @throws JSONException
     * @throws UserCenterIntegException
     */
    @Deprecated()
    String listAll() throws BusinessException, JSONException, UserCenterIntegException;

    /**
     * 将用户信息按分页信息返回用户列表，并对返回的用户列表进行适配返回json字符串
     *
     * @param params
     * @return
     * @throws BusinessException
     * @throws UserCenterIntegException
     * @throws JSONException
     */
    @Deprecated()
    String listAllWithPaging(String params) throws BusinessException, JSONException, UserCenterIntegException;

    /**
     * 根据关键字（id or nickName）搜索用户，并将返回的用户列表进行适配返回json字符串
     *
     * @param params
     * @return
     * @throws BusinessException
     * @throws JSONException
     * @throws UserCenterIntegException
     * @throws IOException
     */
    @Deprecated()
    String queryByKeywords(String params) throws BusinessException, JSONException, IOException, UserCenterIntegException;

    /**
     * 判断关键字中是否含有汉字，或其他字符
     *
     * @param keywords
     * @return
     * @throws BusinessException
     */
    @Deprecated()
    boolean isKeywordsContainsChinese(String keywords) throws BusinessException;

    /**
     * 将用户列表适配不同中心环境
     *
     * @param usersJSONStr
     *            用户列表json字符串
     * @param userIds
     * @return
     * @throws BusinessException
     * @throws JSONException
     */
    @Deprecated()
    List<Map<String, Object>> userInfoAdapter(String usersJSONStr, List<String> userIds) throws BusinessException, JSONException;

    /**
     * 获取返回用户信息的分页信息对象
     *
     * @param usersJSONStr
     * @return
     * @throws BusinessException
     * @throws JSONException
     */
    @Deprecated()
    Map<String, Object> getPagingInfo(String usersJSONStr) throws BusinessException, JSONException;

}
