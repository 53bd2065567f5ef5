// Stand-in for the Baidu search SDK's place suggestions (host SDK not available here): there is no search
// service, so every request answers RESULT_NOT_FOUND with no suggestions, on the main looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {}

    public static SuggestionSearch newInstance() { return new SuggestionSearch(); }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) { this.listener = listener; }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.city == null) return false;
        handler.post(() -> {
            if (destroyed || listener == null) return;
            SuggestionResult result = new SuggestionResult();
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            listener.onGetSuggestionResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
