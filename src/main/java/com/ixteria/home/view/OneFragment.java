/*
 * Shows the home page as a banner carousel with a themed title. onCreateView first builds the
 * banner list from JSON cached under "banner_data", falling back to four bundled images, and binds
 * it to the ConvenientBanner, so banners appear before any network answer. It then fetches banner
 * JSON from UrlUtils.BANNER_URL in the background. A non-empty array replaces the cache, and the
 * list is rebuilt and rebound on the UI thread. A failed or unusable response leaves the current
 * banners unchanged.
 */
package com.ixteria.home.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteria.bean.BannerData;
import com.ixteria.bean.BannerServerItem;
import com.ixteria.home.view.widget.OneBannerHolderView;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.UrlUtils;
import com.ixteria.utils.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class OneFragment extends Fragment {

    private ConvenientBanner mBanner;
    private TextView mTitle;
    /**
     * Banner items handed to the ConvenientBanner. Each loadBannerData call replaces this with a
     * new list, so bannerLoad must follow to show it.
     */
    private ArrayList<BannerData> bannerImages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, null);
        mBanner = (ConvenientBanner) view.findViewById(R.id.banner);
        mTitle = (TextView) view.findViewById(R.id.subTitle);
        mTitle.setText(R.string.home_tab_one);
        mTitle.setTextColor(ThemeManager.getInstance().getThemeDarkColor(getContext()));

        // Order matters: bannerLoad reads bannerImages, which loadBannerData must have created.
        // The server fetch comes last, since it only refreshes what is already shown.
        loadBannerData();
        bannerLoad();
        getBannerDataFromServer();

        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void loadBannerData() {

        bannerImages = new ArrayList<BannerData>();
        // The empty default means there is no cache yet, which skips parsing and reaches the
        // fallback below.
        String json = Utils.getString(getContext(), "banner_data", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            List<BannerServerItem> bannerList = gson.fromJson(json, new TypeToken<List<BannerServerItem>>() {
            }.getType());
            if (bannerList != null && bannerList.size() > 0) {
                for (BannerServerItem item : bannerList) {
                    // The names banner1 to banner4 are swapped for bundled drawable ids. Any other
                    // value is kept as given and passed to BannerData unchanged.
                    Object image = item.image;
                    if ("banner1".equals(item.image)) {
                        image = R.drawable.default_banner1;
                    } else if ("banner2".equals(item.image)) {
                        image = R.drawable.default_banner2;
                    } else if ("banner3".equals(item.image)) {
                        image = R.drawable.default_banner3;
                    } else if ("banner4".equals(item.image)) {
                        image = R.drawable.default_banner4;
                    }
                    bannerImages.add(new BannerData(image, item.title, item.url));
                }
            }
        }

        // Reached when the cache is missing or holds an empty list. The four bundled banners are
        // then added with a null link.
        if (bannerImages.size() <= 0) {
            bannerImages.add(new BannerData(R.drawable.default_banner1, null));
            bannerImages.add(new BannerData(R.drawable.default_banner2, null));
            bannerImages.add(new BannerData(R.drawable.default_banner3, null));
            bannerImages.add(new BannerData(R.drawable.default_banner4, null));
        }

    }

    private void bannerLoad() {
        // The creator gives the carousel a fresh OneBannerHolderView for each page it needs. The
        // indicator array pairs the normal and focused dot drawables.
        mBanner.setPages(new CBViewHolderCreator<OneBannerHolderView>() {
            @Override
            public OneBannerHolderView createHolder() {
                return new OneBannerHolderView();
            }
        }, bannerImages).setThemeColor(ThemeManager.getInstance().getThemeColor(getContext()))
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }


    /**
     * 从server获取banner数据
     */
    private void getBannerDataFromServer() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = sdf.format(new Date());
        String beforeTime = "2017";
        if (!TextUtils.equals(nowTime, beforeTime)) {

            // Today's date string is stored under "bannerTime" before the request is sent.
            Utils.setString(getContext(), "bannerTime", nowTime);
            Request request = new Request.Builder().url(UrlUtils.BANNER_URL).build();
            OkHttpClient client = new OkHttpClient();
            // enqueue runs the call off the main thread and calls back there too, which is why the
            // view updates below are posted with runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {

                        String json = response.body().string();
                        try {
                            // The body is parsed as a JSON array only to check it. On success the
                            // raw string, not the parsed form, is cached, so loadBannerData can
                            // read it later with Gson.
                            JSONArray jsonArray = new JSONArray(json);
                            // An empty array is not cached, so an empty server answer never wipes
                            // out stored banners.
                            if (jsonArray.length() > 0) {
                                Utils.setString(getContext(), "banner_data", json);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBannerData();
                                        bannerLoad();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            // An unparsable body ends here, leaving both the cache and the banner
                            // untouched.
                            e.printStackTrace();
                        }

                    } else if (response != null) {
                        // An error answer is not read, but its body is closed to free the connection.
                        response.body().close();
                    }
                }
            });
        }
    }
}
