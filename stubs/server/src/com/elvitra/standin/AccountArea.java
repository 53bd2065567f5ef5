/*
 * Stand-in back end (stubs/server): the signed-in user and where they work — user info, current
 * user, positions, IM sign, switch project — and the lists the register and project screens pick
 * from: jobs, enterprises (platforms), companies, projects.
 */
package com.elvitra.standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;

final class AccountArea {

    /** The flags of UserPositionVO, each true when the user holds that position. */
    private static final String[] POSITION_FLAGS = {"it_principal", "leader", "teamLeader", "cleaning_supervisor",
            "engineering_supervisor", "security_supervisor", "manager", "reception", "consul"};

    private final Store store;

    AccountArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.open("GET", "/v1/register/job/list", c -> Reply.ok(jobs(c.query("registerRole"))));
        r.open("GET", "/v1/register/enterprise/list", c -> Reply.ok(enterprises()));
        r.open("GET", "/v1/auth/enterprise/list", c -> Reply.ok(enterprises()));
        r.open("GET", "/v1/register/company/list", c -> Reply.ok(companies(c.query("enterpriseid"), c.query("registerType"))));
        r.open("GET", "/v1/auth/project/list/{enterpriseKey}", c -> Reply.ok(projects(c.path("enterpriseKey"))));
        r.open("GET", "/v1/job/skills/choose/community", c -> Reply.ok(nearbyProjects(c.query("lng"), c.query("lat"))));
        r.signedIn("GET", "/v1/user/info", c -> Reply.ok(communityInfo(c.requireUser())));
        r.signedIn("GET", "/v1/user/currentUser", c -> Reply.ok(boss(c.requireUser())));
        r.signedIn("GET", "/v1/user", c -> Reply.ok(userVO(c.requireUser())));
        r.signedIn("GET", "/v1/user/position", c -> Reply.ok(positions(c.requireUser())));
        r.signedIn("GET", "/v1/auth/im/sign", c -> Reply.ok(imSign(c.requireUser())));
        r.signedIn("POST", "/workOrderService/v0.1/api/switch/project", this::switchProject);
    }

    /** List of JobBean. */
    private List<Map<String, Object>> jobs(String registerRole) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Job j : store.jobs(registerRole)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", j.key);
            m.put("jobName", j.jobName);
            m.put("isCheck", false);
            list.add(m);
        }
        return list;
    }

    /** List of EnterpriseListVO; the back end names the field enterpriseName here. */
    private List<Map<String, Object>> enterprises() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Enterprise e : store.enterprises()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", e.key);
            m.put("enterpriseName", e.name);
            m.put("letters", e.letters);
            list.add(m);
        }
        return list;
    }

    /** List of EnterpriseListVO; companyName here. */
    private List<Map<String, Object>> companies(String enterpriseKey, String registerType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Company co : store.companies(enterpriseKey)) {
            if (registerType != null && co.registerType != null && !co.registerType.equals(registerType)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", co.key);
            m.put("companyName", co.name);
            m.put("letters", co.letters);
            list.add(m);
        }
        return list;
    }

    /** List of CommunityListVO: the projects of one enterprise. */
    private List<Map<String, Object>> projects(String enterpriseKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Project p : store.projects()) {
            if (!p.enterpriseKey.equals(enterpriseKey)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", p.key);
            m.put("name", p.name);
            m.put("letters", p.letters);
            m.put("isChecked", false);
            list.add(m);
        }
        return list;
    }

    /** List of CommunityBean, nearest project first. */
    private List<Map<String, Object>> nearbyProjects(String lng, String lat) {
        double x = lng == null ? 0 : Double.parseDouble(lng);
        double y = lat == null ? 0 : Double.parseDouble(lat);
        List<Store.Project> projects = store.projects();
        projects.sort(Comparator.comparingDouble(p -> p.longitude == null || p.latitude == null ? Double.MAX_VALUE
                : Math.hypot(p.longitude - x, p.latitude - y)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Project p : projects) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("primaryKey", p.key);
            m.put("residenceCode", p.residenceCode);
            m.put("residenceName", p.name);
            m.put("isCheck", false);
            list.add(m);
        }
        return list;
    }

    /** CommunityInfoVO: the user's current project, whether they manage, and the project's boss. */
    private Map<String, Object> communityInfo(Store.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        Store.Project p = store.project(user.project);
        Map<String, Object> project = null;
        Store.User boss = null;
        if (p != null) {
            project = new LinkedHashMap<>();
            project.put("key", p.key);
            project.put("latitude", p.latitude);
            project.put("longitude", p.longitude);
            project.put("name", p.name);
            boss = store.user(p.bossKey);
        }
        m.put("project", project);
        m.put("manager", user.manager);
        m.put("boss", boss == null ? null : boss(boss));
        return m;
    }

    /** BossVO. */
    static Map<String, Object> boss(Store.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", user.key);
        m.put("name", user.nickname);
        m.put("headUrl", user.avatar);
        m.put("phone", user.phone);
        m.put("userTagList", user.tags);
        return m;
    }

    /** UserVO. */
    private Map<String, Object> userVO(Store.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatarPrimaryKey", null);
        m.put("avatarUrl", user.avatar);
        m.put("likedCount", 0);
        m.put("nickname", user.nickname);
        m.put("phone", user.phone);
        m.put("rewardCount", 0);
        m.put("signature", null);
        m.put("unLikedCount", 0);
        m.put("userKey", user.key);
        return m;
    }

    /** UserPositionVO. */
    private Map<String, Object> positions(Store.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String flag : POSITION_FLAGS) m.put(flag, user.positions.contains(flag));
        return m;
    }

    /** The IM user sign: a token the stand-in IM service can read back to the user key. */
    private String imSign(Store.User user) {
        return Base64.getEncoder().encodeToString(("standin-im:" + user.key).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Moves the user to the project in the projectKey header when they belong to it; answers
     * whether the (now) current project runs the new app.
     */
    private Reply switchProject(Call c) {
        Store.User user = c.requireUser();
        String key = c.header("projectKey");
        if (key != null && !key.isEmpty()) {
            if (!user.projects.contains(key)) return Reply.refused("您不在该项目中");
            user.project = key;
        }
        Store.Project p = store.project(user.project);
        if (p == null) return Reply.refused("您还没有加入项目");
        return Reply.ok(p.newApp);
    }
}
