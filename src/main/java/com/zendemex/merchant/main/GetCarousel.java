/*
 * Fetches carousel slides of one type from the server and hands them to a listener. The caller
 * builds it with a context and a type, sets the listener, then calls getAllCarousel. With no
 * network device it only shows a toast. Otherwise it sends a request carrying the type parameter
 * through the application's request runner, with CarouselParser reading the reply. The listener
 * hears only about responses whose code equals Constants.ERROR_CODE_OK; null or failed responses
 * are dropped without notice.
 */
package com.zendemex.merchant.main;

import android.content.Context;
import android.widget.Toast;

import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class GetCarousel {

    private Context context;
    private OnCarouselListener listener;
    private String type;

    public GetCarousel(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * This may be set after getAllCarousel is called, because the callback reads the field only
     * when the response arrives.
     */
    public void setListener(OnCarouselListener listener) {
        this.listener = listener;
    }

    /**
     * 获取轮播所有数据
     */
    public void getAllCarousel() {
        if (!NetUtil.isNetDeviceAvailable(context)) {
            Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("type", type);
            Request request = RequestMaker.getInstance().getRequest(requestParams, new CarouselParser(), ServerInterfaceDefinition.OPT_GET_ALL_CAROUSEL);
            SoftApplication.softApplication.requestNetWork(request, new HttpRequestAsyncTask.OnCompleteListener<CarouselResponse>() {
                @Override
                public void onComplete(CarouselResponse result) {
                    // 后台处理
                    if (result != null) {
                        if (Constants.ERROR_CODE_OK == result.code) {// 获取成功
                            if (listener != null) {
                                listener.onCarouselLoaded(result.carouselBeans);
                            }
                        }
                    }
                }
            });
        }
    }

    public interface OnCarouselListener {
        public void onCarouselLoaded(List<CarouselInfo> list);
    }

}
