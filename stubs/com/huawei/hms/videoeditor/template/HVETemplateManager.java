// Stand-in for the video editor SDK (not served by any registry): the template service. It answers from the
// catalogue (TemplateCatalogue) on a thread of its own, as the real one answers from the network.
package com.huawei.hms.videoeditor.template;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.videoeditor.materials.HVEColumnInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

public class HVETemplateManager {
    /**
     * The template is not in the catalogue.
     */
    public static final int ERROR_TEMPLATE_NOT_FOUND = 20001;

    /**
     * The app's API key is not one the catalogue accepts.
     */
    public static final int ERROR_AUTH_FAILED = 20003;

    /**
     * A material the template needs cannot be loaded.
     */
    public static final int ERROR_MATERIAL_MISSING = 20002;

    private static final HVETemplateManager INSTANCE = new HVETemplateManager();

    private final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HVETemplateManager");
        thread.setDaemon(true);
        return thread;
    });

    private final Gson gson = new Gson();

    public static HVETemplateManager getInstance() {
        return INSTANCE;
    }

    public void getColumnInfos(HVETemplateColumnsCallback callback) {
        executor.execute(() -> {
            List<HVEColumnInfo> columns = new ArrayList<>();
            for (JsonElement column : TemplateCatalogue.get().getAsJsonArray("columns")) {
                columns.add(gson.fromJson(column, HVEColumnInfo.class));
            }
            callback.onSuccess(columns);
        });
    }

    /**
     * Lists a page of the column's templates, from offset, at most count of them.
     */
    public void getTemplateInfos(String columnId, int count, int offset, boolean refresh,
            HVETemplateInfosCallback callback) {
        executor.execute(() -> {
            if (!TemplateCatalogue.acceptsApiKey()) {
                callback.onFail(ERROR_AUTH_FAILED);
                return;
            }
            List<HVETemplateInfo> column = new ArrayList<>();
            for (JsonElement element : TemplateCatalogue.get().getAsJsonArray("templates")) {
                JsonObject template = element.getAsJsonObject();
                if (template.get("columnId").getAsString().equals(columnId)) {
                    column.add(gson.fromJson(template, HVETemplateInfo.class));
                }
            }
            int end = Math.min(column.size(), offset + count);
            List<HVETemplateInfo> page = offset < end ? column.subList(offset, end) : new ArrayList<>();
            callback.onSuccess(new ArrayList<>(page), end < column.size());
        });
    }

    /**
     * Gives the template's video segments, in order.
     */
    public void getTemplateProject(String templateId, HVETemplateProjectCallback callback) {
        executor.execute(() -> {
            JsonObject template = find(templateId, callback::onFail);
            if (template == null) {
                return;
            }
            List<HVETemplateElement> elements = new ArrayList<>();
            int segments = template.get("segmentsCount").getAsInt();
            for (int order = segments - 1; order >= 0; order--) {
                elements.add(new HVETemplateElement(order));
                callback.onProgress((segments - order) * 100 / segments);
            }
            callback.onSuccess(elements);
        });
    }

    /**
     * Loads the template's materials: each one named in its "materials" must be a resource.
     */
    public void prepareTemplateProject(String templateId, HVETemplateProjectPrepareCallback callback) {
        executor.execute(() -> {
            JsonObject template = find(templateId, callback::onFail);
            if (template == null) {
                return;
            }
            if (template.has("materials")) {
                for (JsonElement material : template.getAsJsonArray("materials")) {
                    if (HVETemplateManager.class.getResource("/" + material.getAsString()) == null) {
                        callback.onFail(ERROR_MATERIAL_MISSING);
                        return;
                    }
                }
            }
            callback.onProgress(100);
            callback.onSuccess();
        });
    }

    /**
     * @return the template, or null once onFail was told why (an API key not accepted, or no such template)
     */
    private static JsonObject find(String templateId, IntConsumer onFail) {
        if (!TemplateCatalogue.acceptsApiKey()) {
            onFail.accept(ERROR_AUTH_FAILED);
            return null;
        }
        JsonObject template = TemplateCatalogue.find(templateId);
        if (template == null) {
            onFail.accept(ERROR_TEMPLATE_NOT_FOUND);
        }
        return template;
    }

    public interface HVETemplateColumnsCallback {
        void onSuccess(List<HVEColumnInfo> columnInfos);

        void onFail(int errorCode);
    }

    public interface HVETemplateInfosCallback {
        void onSuccess(List<HVETemplateInfo> templateInfos, boolean hasMore);

        void onFail(int errorCode);
    }

    public interface HVETemplateProjectCallback {
        void onSuccess(List<HVETemplateElement> templateElements);

        void onProgress(int progress);

        void onFail(int errorCode);
    }

    public interface HVETemplateProjectPrepareCallback {
        void onSuccess();

        void onProgress(int progress);

        void onFail(int errorCode);
    }
}
