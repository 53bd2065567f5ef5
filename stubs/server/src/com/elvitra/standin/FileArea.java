/*
 * Stand-in back end (stubs/server): file upload (FILE_UPLOAD) and serving what was uploaded.
 * Each multipart part is stored; the answer (UploadFilesVO) gives each file's URL on this server.
 */
package com.elvitra.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FileArea {

    private final Store store;

    FileArea(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        // Open: the register screens upload ID photos before anyone is signed in.
        r.open("POST", "/v1/frameworks/files/uploads", this::upload);
        r.open("GET", "/files/{name}", this::download);
    }

    private Reply upload(Call c) {
        Store.User user = c.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Multipart.Part part : c.parts()) {
            if (part.fileName == null) continue;
            Store.StoredFile f = new Store.StoredFile();
            f.key = store.newKey("f");
            int dot = part.fileName.lastIndexOf('.');
            f.name = f.key + (dot >= 0 ? part.fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
            f.originalName = part.fileName;
            f.contentType = part.contentType;
            f.createUserKey = user == null ? "" : user.key;
            f.createTime = System.currentTimeMillis();
            f.bytes = part.bytes;
            store.addFile(f);
            String url = c.origin() + "/files/" + f.name;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("createTime", f.createTime);
            row.put("createUserKey", f.createUserKey);
            row.put("key", f.key);
            row.put("name", f.name);
            row.put("originalName", f.originalName);
            row.put("sourceUrl", url);
            row.put("url", url);
            rows.add(row);
        }
        if (rows.isEmpty()) return Reply.refused("请选择要上传的文件");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("total", rows.size());
        return Reply.ok("上传成功", data);
    }

    private Reply download(Call c) {
        String name = c.path("name");
        int dot = name.indexOf('.');
        Store.StoredFile f = store.file(dot >= 0 ? name.substring(0, dot) : name);
        if (f == null || !f.name.equals(name)) return Reply.status(404, 404, "文件不存在");
        return Reply.bytes(f.bytes, f.contentType);
    }
}
