/*
 * Caches visible WBAppMenu records in two Redis hashes, one for menus whose virtual-node flag is
 * "Y" and one for the rest, and keeps a local copy of both in cacheAppMenu. The local copy is only
 * trusted while cacheVersion equals the version held by VersionCacheDetail under
 * CacheContract.WBAPPMENU_DETAIL. Every read goes through hmget: with a matching version it
 * answers from the local map, otherwise it reads Redis, and if that hash is empty it reloads all
 * menus from IWBAppMenuService and runs save. The list methods build on hmget and sort by the
 * menu's sort value, and flush removes both hashes and calls the version service's cacheVersion.
 */
package com.galnovex.uap.menu.cache;

import com.galnovex.uap.cache.CacheContract;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.cache.VersionCacheDetail;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.IHashCacheDetail;
import com.galnovex.uap.menu.entity.WBAppMenu;
import com.galnovex.uap.menu.process.login.WbAppMenuLoginProcess;
import com.galnovex.uap.menu.service.IWBAppMenuService;
import com.galnovex.uap.utils.SerializerUtil;
import com.galnovex.uap.wb.common.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 类名称: WbAppMenuCacheDetail
 * 功能描述: 手机菜单的缓存
 */
@Component("wbAppMenu")
public class WbAppMenuCacheDetail extends AbstractHashCacheDetail implements IHashCacheDetail<WBAppMenu> {
    /**
     * 手机菜单 map。 key： virtualNode/notVirtualNode。
     */
    private ConcurrentHashMap<String, Map<String, WBAppMenu>> cacheAppMenu = new ConcurrentHashMap<String, Map<String, WBAppMenu>>();
    /**
     * 当前的版本号
     */
    private volatile String cacheVersion;


    /**
     * Used only to look up the VersionCacheDetail that holds the version this cache compares
     * against.
     */
    @Autowired
    private DefaultCacheManager versionCacheManager;
    @Autowired
    private IWBAppMenuService appMenuService;

    /**
     * Log entries from this class appear under the logger name of WbAppMenuLoginProcess.
     */
    private Logger log = LoggerFactory.getLogger(WbAppMenuLoginProcess.class);

    /**
     * The same constant is the key this class passes to the version service for reads and writes
     * of its version.
     */
    public String getItemType() {
        return CacheContract.WBAPPMENU_DETAIL;
    }


    /**
     * 保存到缓存中去
     *
     * @param appmenus
     */
    public void save(List<WBAppMenu> appmenus) {
        // A null or empty list changes nothing: neither Redis, the local map nor cacheVersion is
        // touched.
        if (appmenus == null || appmenus.size() < 1) return;
        // When the local version already matches, the list is ignored; isSameVersion may itself
        // copy both hashes from Redis on the first call.
        if (isSameVersion())
            return;

        // The two group keys are built by the inherited generateKey, and every method here uses
        // only these two keys.
        String key = this.generateKey(new String[]{"virtualNode"});
        String nkey = this.generateKey(new String[]{"notVirtualNode"});

        Map<String, WBAppMenu> appVirNodeMenusMap = new HashMap<>();
        Map<String, WBAppMenu> appNVirNodeMenusMap = new HashMap<>();
        for (WBAppMenu appmenu : appmenus) {
            // The virtual flag is compared ignoring case but visibility must be exactly "Y": a
            // menu with isVirtualNode "y" and isvisible "Y" goes to the virtual group, while
            // isvisible "y" drops the menu. A repeated id keeps the last menu.
            if ("Y".equalsIgnoreCase(appmenu.getIsVirtualNode()) && "Y".equals(appmenu.getIsvisible())) {//虚拟节点
                appVirNodeMenusMap.put(appmenu.getId(), appmenu);
            } else if ("Y".equals(appmenu.getIsvisible())) {
                appNVirNodeMenusMap.put(appmenu.getId(), appmenu);
            }
        }
        // A group with no visible menus is not written to Redis; the local map always takes both
        // groups, so no older entry under either key stays.
        if (appVirNodeMenusMap.size() > 0) {
            this.hmset(key, appVirNodeMenusMap);//key :virtualNode
        }
        cacheAppMenu.put(key, appVirNodeMenusMap);
        if (appNVirNodeMenusMap.size() > 0) {
            this.hmset(nkey, appNVirNodeMenusMap);//key：notVirtualNode
        }
        cacheAppMenu.put(nkey, appNVirNodeMenusMap);

        // The version is adopted only after both groups are stored, so a reader that sees the new
        // version finds the new maps.
        this.cacheVersion = this.getVersionCacheService().cacheVersion(CacheContract.WBAPPMENU_DETAIL);
    }

    /**
     * Writes the whole map through the inherited cacheManager with no visibility filter, unlike
     * hset.
     */
    public void hmset(String key, Map<String, WBAppMenu> menus) {
        cacheManager.hmset(key, menus);
    }

    /* (non-Javadoc)
     * @see IHashCacheDetail#hget(java.lang.String, java.lang.String)
     */
    @Override
    public WBAppMenu hget(String key, String fieldKey) {
        // Reads one field straight from Redis, without checking the version or the local map.
        return (WBAppMenu) cacheManager.hget(key, fieldKey);
    }

    public Map<String, WBAppMenu> hmget(String key) {
        Map<String, WBAppMenu> menuMap = null;
        if (isSameVersion()) {
            // The local map holds only the two group keys, so any other key gives null here.
            menuMap = getFromCacheMap(key);
        } else {
            menuMap = getFromRedis(key);
            // An empty Redis hash triggers a full reload from the service and a save. If loading
            // fails or finds no menus (save then stores nothing), the empty map read from Redis is
            // returned.
            if (menuMap.size() < 1) {
                try {
                    // Only BusinessException is caught; any other failure from the service or from
                    // save reaches the caller.
                    List<WBAppMenu> menus = this.appMenuService.getAllForCache();//加载所有的菜单
                    this.save(menus);
                    if (menus != null && menus.size() > 0)
                        menuMap = getFromCacheMap(key);
                } catch (BusinessException e) {
                    log.error("加载菜单失败", e);
                }
            } else {
                // Keeps what was read from Redis, refreshes the other group and adopts the current
                // version, so later reads stay local until the version changes.
                this.cacheAppMenu.put(key, menuMap);
                String vkey = this.generateKey(new String[]{"virtualNode"});
                String nvkey = this.generateKey(new String[]{"notVirtualNode"});
                if (!key.equals(vkey)) this.cacheAppMenu.put(vkey, getFromRedis(vkey));
                if (!key.equals(nvkey)) this.cacheAppMenu.put(nvkey, getFromRedis(nvkey));
                // The version is read after the hashes, so the local copy is tagged with the
                // version current at the end of the refresh.
                String version = this.getVersionCacheService().getVersion(CacheContract.WBAPPMENU_DETAIL);
                this.cacheVersion = version;
            }
        }
        return menuMap;
    }

    /**
     * 本地缓存版本是否与当前版本一致
     *
     * @return
     */
    private boolean isSameVersion() {
        // With no published version this always returns false, so every hmget reads Redis.
        String version = this.getVersionCacheService().getVersion(CacheContract.WBAPPMENU_DETAIL);
        if (version != null) {
            // First call after startup with a published version: unless both hashes are empty,
            // both are copied from Redis into the local map and the version is adopted without
            // comparing, so this returns true and has that loading side effect.
            if (this.cacheVersion == null) {
                String key = this.generateKey(new String[]{"virtualNode"});
                String nkey = this.generateKey(new String[]{"notVirtualNode"});
                Map<String, WBAppMenu> virtualMenuMap = getFromRedis(key);
                Map<String, WBAppMenu> notVirtualMenuMap = getFromRedis(nkey);
                if (virtualMenuMap.isEmpty() && notVirtualMenuMap.isEmpty())
                    return false;
                this.cacheAppMenu.put(key, virtualMenuMap);
                this.cacheAppMenu.put(nkey, notVirtualMenuMap);
                this.cacheVersion = version;
                return true;
            }
            // A version that differs from the adopted one makes callers reload from Redis; nothing
            // here clears the local map.
            if (version.equals(this.cacheVersion))
                return true;
            return false;
        } else
            return false;
    }

    private Map<String, WBAppMenu> getFromCacheMap(String key) {
        return this.cacheAppMenu.get(key);
    }

    private Map<String, WBAppMenu> getFromRedis(String key) {
        // Field names are decoded with the platform default charset and each value is deserialized
        // through SerializerUtil, so the stored objects must be WBAppMenu.
        Map<byte[], byte[]> map = cacheManager.hgetAll(key);
        Map<String, WBAppMenu> mapReturn = new HashMap<String, WBAppMenu>();
        // 遍历出该组元素的所有域及域值
        Iterator<Entry<byte[], byte[]>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<byte[], byte[]> entry = iter.next();
            String mapkey = new String(entry.getKey());
            WBAppMenu appmenu = (WBAppMenu) SerializerUtil.byte2Obj(entry.getValue());
            mapReturn.put(mapkey, appmenu);
        }
        return mapReturn;
    }

    @Override
    public void hset(String key, String fieldKey, WBAppMenu fieldValue) {
        // Invisible menus are skipped without notice. The local map and cacheVersion are not
        // updated, so a locally served read shows the change only after the version moves.
        if ("Y".equals(fieldValue.getIsvisible()))//可见
            cacheManager.hset(key, fieldKey, fieldValue);
    }

    /**
     * 获得当前菜单的key
     *
     * @param fieldValue 当前菜单
     * @return
     */
    public String getkey(WBAppMenu fieldValue) {
        // Same grouping as save: "Y" in any case selects the virtual group.
        if ("Y".equalsIgnoreCase(fieldValue.getIsVirtualNode())) {
            return this.generateKey(new String[]{"virtualNode"});
        } else
            return this.generateKey(new String[]{"notVirtualNode"});
    }

    /**
     * 获得所有的菜单
     *
     * @return
     */
    private List<WBAppMenu> getAll() {
        // Each hmget checks the version on its own. Virtual menus come first, then the rest;
        // nothing removes a menu present in both groups.
        List<WBAppMenu> all = new ArrayList<WBAppMenu>();
        String key = this.generateKey(new String[]{"virtualNode"});
        String nkey = this.generateKey(new String[]{"notVirtualNode"});
        for (WBAppMenu menu : this.hmget(key).values()) {
            all.add(menu);
        }
        for (WBAppMenu menu : this.hmget(nkey).values()) {
            all.add(menu);
        }
        return all;
    }

    /**
     * 若不存在的时候，直接从数据库加载, 再缓存
     */
    public List<WBAppMenu> getAllList() {
        List<WBAppMenu> all = this.getAll();
        // Sorts ascending by sort, e.g. values 3, 1, 2 become 1, 2, 3. Menus with equal sort keep
        // the HashMap iteration order, and a null sort throws NullPointerException.
        Collections.sort(all, new Comparator<WBAppMenu>() {
            @Override
            public int compare(WBAppMenu o1, WBAppMenu o2) {
                return o1.getSort().intValue() - o2.getSort().intValue();
            }
        });
        return all;
    }

    /**
     * 不取根节点（id 等于 rootId）。<br>
     * 默认会根据sort排序。<br>
     *
     * @param rootId 根节点ID
     * @return
     */
    public List<WBAppMenu> getAllListExceptRoot(String rootId) {
        List<WBAppMenu> all = new ArrayList<WBAppMenu>();
        List<WBAppMenu> allmenu = this.getAll();
        for (WBAppMenu menu : allmenu) {
            // rootId must not be null, because equals is called on it; only menus whose id equals
            // it are left out.
            if (!rootId.equals(menu.getId())) {
                all.add(menu);
            }
        }
        // Same ascending sort as getAllList, applied after the root has been removed.
        Collections.sort(all, new Comparator<WBAppMenu>() {
            @Override
            public int compare(WBAppMenu o1, WBAppMenu o2) {
                return o1.getSort().intValue() - o2.getSort().intValue();
            }
        });
        return all;
    }


    /**
     * 若不存在的时候，直接从数据库加载, 再缓存
     */
    public List<WBAppMenu> getAllVirList() {
        List<WBAppMenu> all = new ArrayList<WBAppMenu>();
        String key = this.generateKey(new String[]{"virtualNode"});
        // Answers from the local map while the version matches, and may trigger a full reload from
        // the service when the Redis hash is empty.
        Map<String, WBAppMenu> maplist = this.hmget(key);
        for (WBAppMenu menu : maplist.values()) {
            all.add(menu);
        }
        Collections.sort(all, new Comparator<WBAppMenu>() {
            @Override
            public int compare(WBAppMenu o1, WBAppMenu o2) {
                return o1.getSort().intValue() - o2.getSort().intValue();
            }
        });
        return all;
    }

    /**
     * 不取根节点（id 为 0）及其直接子节点（parentId 为 0），默认会根据sort排序。<br>
     *
     * @return
     */
    public List<WBAppMenu> getAllVirListExceptRoot() {
        List<WBAppMenu> all = new ArrayList<WBAppMenu>();
        String key = this.generateKey(new String[]{"virtualNode"});
        Map<String, WBAppMenu> maplist = this.hmget(key);
        for (WBAppMenu menu : maplist.values()) {
            // Both tests compare the literal string "0", so a null id or parentId keeps the menu.
            if (!"0".equals(menu.getParentId()) && !"0".equals(menu.getId())) {
                all.add(menu);
            }
        }
        Collections.sort(all, new Comparator<WBAppMenu>() {
            @Override
            public int compare(WBAppMenu o1, WBAppMenu o2) {
                return o1.getSort().intValue() - o2.getSort().intValue();
            }
        });
        return all;
    }

    /**
     * 若不存在的时候，直接从数据库加载, 再缓存
     *
     * @return
     */
    public List<WBAppMenu> getAllNotVirList() {
        List<WBAppMenu> all = new ArrayList<WBAppMenu>();
        String key = this.generateKey(new String[]{"notVirtualNode"});
        // Same loading path as getAllVirList, but for the non-virtual group.
        Map<String, WBAppMenu> maplist = this.hmget(key);
        for (WBAppMenu menu : maplist.values()) {
            all.add(menu);
        }
        Collections.sort(all, new Comparator<WBAppMenu>() {
            @Override
            public int compare(WBAppMenu o1, WBAppMenu o2) {
                return o1.getSort().intValue() - o2.getSort().intValue();
            }
        });
        return all;
    }

    /**
     * 清除所有的菜单缓存并更新版本号
     */
    public void flush() {
        // The local map is left as it is; whether later reads go back to Redis depends on the
        // version returned by the version service.
        String nkey = this.generateKey(new String[]{"notVirtualNode"});
        String vkey = this.generateKey(new String[]{"virtualNode"});
        cacheManager.removeCache(nkey);
        cacheManager.removeCache(vkey);
        // The returned version is not stored here, so cacheVersion keeps its old value and the
        // next isSameVersion compares against whatever the service now holds.
        this.getVersionCacheService().cacheVersion(CacheContract.WBAPPMENU_DETAIL);
    }

    /**
     * 是否存在
     *
     * @return
     */
    public boolean exsits() {
        // Has the side effects of isSameVersion, so on the first call it may fill the local map
        // from Redis.
        return isSameVersion();
    }

    /**
     * 版本号操作类
     *
     * @return
     */
    private VersionCacheDetail getVersionCacheService() {
        // The version service is looked up again on every call rather than held in a field.
        return this.versionCacheManager.getCacheDetail(VersionCacheDetail.class);
    }
}
