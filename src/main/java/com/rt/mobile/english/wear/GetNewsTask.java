/*
 * Fetches the latest articles through the injected ArticlesService and reports the outcome to one
 * callback: the article list on success, or a bare network-error signal on failure.
 */
package com.rt.mobile.english.wear;

import android.content.Context;

import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.ArticlesService;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetNewsTask {

    @Inject
    ArticlesService articlesService;

    private GetNewsTaskCallBack callBack;

    public GetNewsTask(GetNewsTaskCallBack callBack, Context context) {
        this.callBack = callBack;

        // Fills articlesService; execute must not run before this, or it would call through a null
        // field.
        RTApp.get(context).inject(this);
    }

    public interface GetNewsTaskCallBack {
        void onNewsReceived(List<Article> articles);

        void onNetworkError();
    }

    public void execute() {
        articlesService.getArticlesLatest(new Callback<Message<List<Article>>>() {
            @Override
            public void success(Message<List<Article>> listMessage, Response response) {
                // A null response body is dropped silently, so in that case the callback hears
                // nothing at all.
                if(callBack != null && listMessage != null) {
                    callBack.onNewsReceived(listMessage.getData());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(callBack != null)
                callBack.onNetworkError();
            }
        });
    }
}
