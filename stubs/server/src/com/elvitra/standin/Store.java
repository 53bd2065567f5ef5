/*
 * Stand-in back end (stubs/server): the state the server holds, in memory, seeded from
 * standin-seed.json on the class path. Sections of the seed that no area serves yet stay as JSON
 * (seedSection) for the areas still to come.
 */
package com.elvitra.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

    public static final String SEED = "/standin-seed.json";
    public static final long SESSION_MILLIS = 2 * 60 * 60 * 1000L;
    public static final long SMS_MILLIS = 5 * 60 * 1000L;

    public static final class User {
        public String key;
        public String phone;
        public String password;
        public String nickname;
        public String avatar;
        public int gender;
        public boolean manager;
        /** Position keys, e.g. cleaning_supervisor, manager (see UserPositionVO). */
        public List<String> positions = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
        public List<String> projects = new ArrayList<>();
        /** The project the user works in now. */
        public String project;
        public String enterpriseKey;
        public String companyKey;
        public String registerType;
        /** Register's real-name photos (stored file keys): ID card front, back, face. */
        public List<String> identityFiles = new ArrayList<>();
    }

    public static final class Enterprise {
        public String key;
        public String name;
        public String letters;
    }

    public static final class Company {
        public String key;
        public String enterpriseKey;
        public String registerType;
        public String name;
        public String letters;
    }

    public static final class Project {
        public String key;
        public String enterpriseKey;
        public String name;
        public String letters;
        public String residenceCode;
        public Float latitude;
        public Float longitude;
        /** Whether the project runs the new app (answer of switch project). */
        public boolean newApp;
        public String bossKey;
    }

    public static final class Job {
        public String key;
        public String jobName;
        public String registerRole;
    }

    public static final class Session {
        public final String token;
        public volatile String userKey;
        public volatile long expiresAt;

        Session(String token, String userKey) {
            this.token = token;
            this.userKey = userKey;
            this.expiresAt = System.currentTimeMillis() + SESSION_MILLIS;
        }
    }

    public static final class StoredFile {
        public String key;
        public String name;
        public String originalName;
        public String contentType;
        public String createUserKey;
        public long createTime;
        public byte[] bytes;
    }

    private static final class Seed {
        List<User> users;
        List<Enterprise> enterprises;
        List<Company> companies;
        List<Project> projects;
        List<Job> jobs;
    }

    private final Rsa rsa = new Rsa();
    private final SecureRandom random = new SecureRandom();
    /** Keys the server makes (u100001, f100002, ...) stay clear of the seed's four-digit ones. */
    private final AtomicInteger ids = new AtomicInteger(100000);

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Enterprise> enterprises = new ArrayList<>();
    private final List<Company> companies = new ArrayList<>();
    private final Map<String, Project> projects = new LinkedHashMap<>();
    private final List<Job> jobs = new ArrayList<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, JsonElement> liveSections = new LinkedHashMap<>();
    private JsonObject seedJson;

    Store() {
        reset();
    }

    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream(SEED)) {
            if (in == null) throw new IllegalStateException(SEED + " is not on the class path");
            seedJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Seed seed = Reply.GSON.fromJson(seedJson, Seed.class);
        users.clear();
        enterprises.clear();
        companies.clear();
        projects.clear();
        jobs.clear();
        sessions.clear();
        smsCodes.clear();
        files.clear();
        liveSections.clear();
        for (User u : seed.users) users.put(u.key, u);
        enterprises.addAll(seed.enterprises);
        companies.addAll(seed.companies);
        for (Project p : seed.projects) projects.put(p.key, p);
        jobs.addAll(seed.jobs);
    }

    public Rsa rsa() {
        return rsa;
    }

    /** A seed section no area has typed yet (e.g. "workOrders", "matters", "patrol"), as a fresh copy. */
    public synchronized JsonElement seedSection(String name) {
        JsonElement e = seedJson.get(name);
        return e == null ? null : e.deepCopy();
    }

    /**
     * The changeable copy of a seed section that an area keeps its state in (an empty object when the
     * seed has none); reset() brings back the seed. Areas change it while holding the store's lock.
     */
    public synchronized JsonElement liveSection(String name) {
        return liveSections.computeIfAbsent(name, n -> {
            JsonElement e = seedJson.get(n);
            return e == null ? new JsonObject() : e.deepCopy();
        });
    }

    /** The array [name] of a live section, added empty when the section has none yet. */
    public synchronized JsonArray liveList(String section, String name) {
        JsonObject s = liveSection(section).getAsJsonObject();
        if (!s.has(name)) s.add(name, new JsonArray());
        return s.getAsJsonArray(name);
    }

    public synchronized String newKey(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // --- users ---

    public synchronized User user(String key) {
        return key == null ? null : users.get(key);
    }

    public synchronized List<String> userKeys() {
        return new ArrayList<>(users.keySet());
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The users who work for a project. */
    public synchronized List<User> usersOf(String projectKey) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.projects.contains(projectKey)) list.add(u);
        return list;
    }

    public synchronized void addUser(User user) {
        users.put(user.key, user);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<Enterprise> enterprises() {
        return new ArrayList<>(enterprises);
    }

    public synchronized List<Company> companies(String enterpriseKey) {
        List<Company> list = new ArrayList<>();
        for (Company c : companies) if (enterpriseKey == null || enterpriseKey.equals(c.enterpriseKey)) list.add(c);
        return list;
    }

    public synchronized Project project(String key) {
        return key == null ? null : projects.get(key);
    }

    public synchronized List<Project> projects() {
        return new ArrayList<>(projects.values());
    }

    public synchronized List<Job> jobs(String registerRole) {
        List<Job> list = new ArrayList<>();
        for (Job j : jobs) if (registerRole == null || registerRole.equals(j.registerRole)) list.add(j);
        return list;
    }

    // --- sessions ---

    /** A new session, anonymous when userKey is null. */
    public synchronized Session newSession(String userKey) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), userKey);
        sessions.put(s.token, s);
        return s;
    }

    /** The live session of this token, or null when the token is unknown or has expired. */
    public synchronized Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.expiresAt < System.currentTimeMillis() ? null : s;
    }

    /** Lets every token run out, as time would. */
    public synchronized void expireSessions() {
        for (Session s : sessions.values()) s.expiresAt = 0;
    }

    // --- SMS codes ---

    /** 'Sends' a code to the phone: keeps it for SMS_MILLIS and returns it. */
    public synchronized String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_MILLIS)});
        return code;
    }

    public synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null || Long.parseLong(c[1]) < System.currentTimeMillis() ? null : c[0];
    }

    /** True when the code is the one last sent to the phone and still fresh; a code is used once. */
    public synchronized boolean useSms(String phone, String code) {
        String sent = smsCode(phone);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    // --- files ---

    public synchronized void addFile(StoredFile file) {
        files.put(file.key, file);
    }

    public synchronized StoredFile file(String key) {
        return files.get(key);
    }
}
