/*
 * Keeps one process-wide list of ad loaders and sends each ad request to all of them at once.
 * Source configuration comes from a CacheStore, either fetched with a callback by requestNewSource
 * or read directly by reloadSources. It is kept in sourceConfig and dispatched on the AdManager
 * handler, where per-platform loaders are created by reflection, replaced or re-weighted, and then
 * re-sorted. Each loadAd overload runs on the thread pool: it writes matching placement ids into
 * the AdRequest, starts one SingleAdLoadRunnable per loader, waits on a latch bounded by the
 * request timeout, and passes the weight-sorted results or an error to its callback.
 */
package com.wy.sdk.ad;

import ad.sdk.core.Logger;
import ad.sdk.core.Reflector;

import com.wy.sdk.AdConfig;
import com.wy.sdk.AdIdConfig;
import com.wy.sdk.AdManager;
import com.wy.sdk.AdRequest;
import com.wy.sdk.ad.CacheStore.SourceGroup;
import com.wy.sdk.ad.CacheStore.SourceGroupList;
import com.wy.sdk.ad.callback.NativeAdCallback;
import com.wy.sdk.ad.callback.PrimaryListCallback;
import com.wy.sdk.ad.callback.QuaternaryListCallback;
import com.wy.sdk.ad.callback.QuinaryListCallback;
import com.wy.sdk.ad.callback.SecondaryListCallback;
import com.wy.sdk.ad.callback.SenaryListCallback;
import com.wy.sdk.ad.callback.TertiaryListCallback;
import com.wy.sdk.ad.impl.WyAdapter;
import com.wy.sdk.ad.model.WeightedPicker;
import com.wy.sdk.model.item.AdItemBinder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AdLoaderManager {

    /**
     * Holds the default WyAdapter from construction, plus at most the loaders that the add*Source
     * methods have added; it is reordered by sortLoaders after every change.
     */
    private List<BaseAdLoader> loaders = new CopyOnWriteArrayList<>();
    private static AdLoaderManager instance;
    /**
     * The outer loadAd task and every per-loader task share this pool; being a cached pool, it
     * creates threads on demand, so an outer task blocked on the latch does not hold back the
     * inner tasks it is waiting for.
     */
    private java.util.concurrent.ExecutorService executor;
    /**
     * Null until the first fetch or reload; applySources reads it on every load, and
     * requestNewSource compares against it to skip unchanged configs.
     */
    private SourceGroupList sourceConfig;
    private CacheStore sourceFetcher;

    private AdLoaderManager() {
        executor = Executors.newCachedThreadPool();
        sourceFetcher = new CacheStore(AdManager.getContext());
        // Runs last so that a request made before any source config arrives still has one loader
        // to run.
        addDefaultLoader();
    }


    /**
     * 通过反射创建加载器
     *
     * @param className  加载器类名
     * @param parameters 构造参数
     * @return 加载器, 失败时为 null
     */
    private BaseAdLoader createLoader(String className, String... parameters) {
        try {
            Class<?> loaderClass = Class.forName(className);
            // The loader class must have a (Context, String[]) constructor; the varargs parameters
            // arrive as that String[].
            return (BaseAdLoader) Reflector.newInstance(loaderClass,
                    new Class[]{Context.class, String[].class}, AdManager.getContext(), parameters);
        } catch (Exception e) {
            // Any failure, such as a missing class, no matching constructor or a failed cast, is
            // swallowed, and null is returned; each caller logs and gives up on that platform.
            if (Logger.debugEnabled) e.printStackTrace();
        }
        return null;
    }


    /**
     * 并发加载(多种广告位)
     *
     * @param config   所有参数配置
     * @param adType   广告类型
     * @param <T>      AdItemBinder 必须是其实现类
     * @return 加载结果
     */
    private <T extends AdItemBinder> List<T> loadAllAds(Activity activity,
                                                        AdRequest config,
                                                        final int adType) {

        // Without loaders there is nothing to wait for, and a latch of zero would return at once
        // anyway.
        if (loaders == null || loaders.isEmpty()) {
            return Collections.emptyList();
        }
        // 结果
        List<T> results = new ArrayList<>();

        if (config.isDebug())
            Logger.logDebug("LDM", "all req 线程总个数 -> " + loaders.size());

        // CountDownLatch：线程同步辅助工具
        final CountDownLatch completionLatch = new CountDownLatch(loaders.size());

        System.out.println("===asyncAllLoader start....");

        for (final BaseAdLoader adLoader : loaders) {

            // Runs before the task is built, so the ids for this loader's platform are already in
            // the shared AdRequest when the task reads it.
            applySources(adLoader, config, adType);

            // Every task receives the same AdRequest, latch and results list, so results from all
            // loaders collect in one list.
            Runnable loadTask = new SingleAdLoadRunnable()
                    .setActivity(activity) // 使用之前设置: activity
                    .setAdLoader(adLoader) // 使用之前设置: 加载器
                    .setAdConfig(config) // 使用之前设置: 源配置
                    .setTimeoutMillis(config.getTimeoutMillis()) // 使用之前设置: 超时
                    .setCompletionLatch(completionLatch) // 使用之前设置: 线程计数器
                    .setAdType(adType) // 使用之前设置: 广告类型
                    .setResultList((List) results);

            executor.execute(loadTask);
        }

        try {
            // await() 方法会导致当前线程挂起，直到其他线程完成或者超时为止
            completionLatch.await(config.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // After an interruption the method still sorts and returns the results gathered so
            // far.
            e.printStackTrace();
        }

        System.out.println("===asyncAllLoader end....");

        // Results are reordered by weight before they go back to the loadAd caller.
        List<T> out = WeightedPicker.sortByWeight(results);

        System.out.println("asyncAllLoader RESULT list " + out);

        return out;
    }

    private void applySources(BaseAdLoader adLoader, AdRequest config, final int adType) {

        // With no config or an empty source list, the request keeps whatever ids it already held.
        if (adLoader == null
                || sourceConfig == null
                || sourceConfig.length() <= 0
                || config == null) return;

        for (SourceGroup sourceGroup : sourceConfig.getGroups()) {
            // Groups with no placement entries have no ids to give and are skipped.
            if (sourceGroup.getPoses() == null || sourceGroup.getPoses().length() <= 0) continue;
            // Continues only when the group's platform flag matches this loader's platform name,
            // so a CSJ loader only picks up ids from CSJ groups.
            if (!(adLoader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_CSJ)
                    && sourceGroup.isCsj()
                    || adLoader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_SIG)
                    && sourceGroup.isSig()
                    || adLoader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_GDT)
                    && sourceGroup.isGdt())) continue;
            // The group's type decides which id setter applyItem uses, so only this loader's
            // platform field in the request is written.
            applyItem(sourceGroup, adType, config);
        }
    }

    /**
     * Maps the numeric ad type to an item kind: 1 banner image, 2 banner text, 3 splash, 4
     * interstitial, 5 native, 7 video. Every matching item overwrites the id, so the last match in
     * the list wins. Type 6 matches no branch, so it sets nothing.
     */
    private void applyItem(SourceGroup sourceGrp, final int adType, AdRequest config) {
        for (CacheStore.SourceItem sourceItem : sourceGrp.getPoses().getItems()) {
            // Only video items are also filtered by orientation, and each orientation is paired
            // with one load mode of the request.
            if (7 == adType && sourceItem.isVideo()) {

                if (sourceItem.isOrientationTwo() && config.getLoadMode() == AdConfig.LOAD_MODE_TWO) {
                    if (sourceGrp.isGdt()) {
                        config.setGdtId(sourceItem.getId());
                    } else if (sourceGrp.isCsj()) {
                        config.setCsjId(sourceItem.getId());
                    } else if (sourceGrp.isSig()) {
                        config.setSigId(sourceItem.getId());
                    }
                } else if (sourceItem.isOrientationZero() && config.getLoadMode() == AdConfig.PENDING_COUNT) {
                    if (sourceGrp.isGdt()) {
                        config.setGdtId(sourceItem.getId());
                    } else if (sourceGrp.isCsj()) {
                        config.setCsjId(sourceItem.getId());
                    } else if (sourceGrp.isSig()) {
                        config.setSigId(sourceItem.getId());
                    }
                } else if (sourceItem.isOrientationOne() && config.getLoadMode() == AdConfig.LOAD_MODE_ONE) {
                    if (sourceGrp.isGdt()) {
                        config.setGdtId(sourceItem.getId());
                    } else if (sourceGrp.isCsj()) {
                        config.setCsjId(sourceItem.getId());
                    } else if (sourceGrp.isSig()) {
                        config.setSigId(sourceItem.getId());
                    }
                }
            } else if (1 == adType && sourceItem.isBannerImage()) {
                if (sourceGrp.isGdt()) {
                    config.setGdtId(sourceItem.getId());
                } else if (sourceGrp.isCsj()) {
                    config.setCsjId(sourceItem.getId());
                } else if (sourceGrp.isSig()) {
                    config.setSigId(sourceItem.getId());
                }
            } else if (2 == adType && sourceItem.isBannerText()) {
                if (sourceGrp.isGdt()) {
                    config.setGdtId(sourceItem.getId());
                } else if (sourceGrp.isCsj()) {
                    config.setCsjId(sourceItem.getId());
                } else if (sourceGrp.isSig()) {
                    config.setSigId(sourceItem.getId());
                }
            } else if (4 == adType && sourceItem.isInterstitial()) {
                if (sourceGrp.isGdt()) {
                    config.setGdtId(sourceItem.getId());
                } else if (sourceGrp.isCsj()) {
                    config.setCsjId(sourceItem.getId());
                } else if (sourceGrp.isSig()) {
                    config.setSigId(sourceItem.getId());
                }
            } else if (5 == adType && sourceItem.isNative()) {
                if (sourceGrp.isGdt()) {
                    config.setGdtId(sourceItem.getId());
                } else if (sourceGrp.isCsj()) {
                    config.setCsjId(sourceItem.getId());
                } else if (sourceGrp.isSig()) {
                    config.setSigId(sourceItem.getId());
                }
            } else if (3 == adType && sourceItem.isSplash()) {
                if (sourceGrp.isGdt()) {
                    config.setGdtId(sourceItem.getId());
                } else if (sourceGrp.isCsj()) {
                    config.setCsjId(sourceItem.getId());
                } else if (sourceGrp.isSig()) {
                    config.setSigId(sourceItem.getId());
                }
            }
        }
    }

    private void dispatchSources(SourceGroupList sourceList) {
        // Reached from reloadSources when loadSources yields null; requestNewSource never passes
        // null here.
        if (null == sourceList) {
            Logger.logError("LDM", "no other sources");
            return;
        }
        final List<SourceGroup> groups = sourceList.getGroups();
        if (null == groups || groups.isEmpty()) {
            Logger.logError("LDM", "no other source list");
            return;
        }

        // Loader changes are posted to the AdManager handler and run there, not on the calling
        // thread; loads already running keep the loader list they were given.
        AdManager.getHandler().post(new Runnable() {
            @Override
            public void run() {

                for (SourceGroup group : groups) {

                    if (null == group) continue;

                    // The checks form an if-else chain, so a group with several flags is handled
                    // only by the first match in the order sig, gdt, csj, wy.
                    if (group.isSig()) {
                        addSigmobSource(group);
                    } else if (group.isGdt()) {
                        addGdtSource(group);
                    } else if (group.isCsj()) {
                        addCsjSource(group);
                    } else if (group.isWy()) {
                        // A wy group creates no loader; it only re-applies weights to loaders that
                        // already exist.
                        updateLoaders(group);
                    }
                }
            }
        });
    }

    /**
     * Created lazily under the class lock; after release a new call builds a fresh manager with
     * only the default loader.
     */
    public static synchronized AdLoaderManager getInstance() {
        if (instance == null) {
            instance = new AdLoaderManager();
        }
        return instance;
    }

    /**
     * Destroys every loader and drops them; the next getInstance builds a new manager with the
     * default loader.
     */
    public void release() {
        for (BaseAdLoader loader : loaders) {
            loader.destroy();
        }
        loaders.clear();
        // After shutdown this pool rejects new tasks, so loadAd must not be called on a released
        // instance.
        executor.shutdown();
        instance = null;
    }

    public void requestNewSource() {
        sourceFetcher.fetchSources(new CacheStore.LoadCallback() {
            @Override
            public void onSourcesLoaded(SourceGroupList sourceList) {

                // Empty or failed fetches are ignored, and the current loaders stay as they are.
                if (sourceList == null || sourceList.length() <= 0) return;

                if (sourceConfig != null) {
                    // Configs count as equal when their string forms match, ignoring case; in that
                    // case the loaders are not rebuilt.
                    if (sourceConfig.toString().equalsIgnoreCase(sourceList.toString())) {
                        System.out.println("==== requestNewSource 配置未改变，不进行重新初始化... ");
                        return;
                    }
                }

                // Stored before dispatch so that the next load's applySources already sees the new
                // placement ids.
                sourceConfig = sourceList;
                dispatchSources(sourceList);
            }
        });
    }

    /**
     * 删除当前sdk(如果存在)
     *
     * @param sourceGroup 源配置
     */
    private void removeLoaders(SourceGroup sourceGroup) {

        // Each platform flag is tested separately; a loader whose platform matches is destroyed
        // before it is taken out of the list.
        Iterator<BaseAdLoader> iterator = loaders.iterator();

        while (iterator.hasNext()) {
            BaseAdLoader oldLoader = iterator.next();

            System.out.println("== " + oldLoader);

            // Null entries are passed over instead of being removed.
            if (null == oldLoader) continue;

            if (sourceGroup.isCsj() && oldLoader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_CSJ)) {
                oldLoader.destroy();
                iterator.remove();
            }
            if (sourceGroup.isGdt() && oldLoader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_GDT)) {
                oldLoader.destroy();
                iterator.remove();
            }
            if (sourceGroup.isSig() && oldLoader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_SIG)) {
                oldLoader.destroy();
                iterator.remove();
            }
        }
    }

    public void loadAd(final Activity activity,
                       final AdRequest config,
                       final PrimaryListCallback listener) {

        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, and the callback below is called on that same thread.
                List itemList = loadAllAds(activity, config, 1);

                if (itemList != null && itemList.size() > 0) {
                    listener.onPrimaryLoad(itemList);
                } else {
                    // Reached when no loader produced an item before the latch released, as well
                    // as when there were no loaders.
                    listener.onError(AdConfig.FIRST_CODE, "无广告");
                }
            }
        });
    }

    public void loadAd(final Activity activity,
                       final AdRequest config,
                       final SecondaryListCallback listener) {

        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 2 picks banner-text placement ids in applyItem.
                List itemList = loadAllAds(activity, config, 2);

                if (itemList != null && itemList.size() > 0) {
                    listener.onSecondaryLoad(itemList);
                } else {
                    listener.onError(AdConfig.FIRST_CODE, "无广告");
                }
            }
        });
    }

    public void loadAd(final Activity activity,
                       final AdRequest config,
                       final TertiaryListCallback listener) {

        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 7 is the only type whose ids also depend on orientation and the request's
                // load mode.
                List itemList = loadAllAds(activity, config, 7);

                if (itemList != null && itemList.size() > 0) {
                    listener.onTertiaryLoad(itemList);
                } else {
                    listener.onError(AdConfig.FIRST_CODE, "无广告");
                }
            }
        });
    }

    public void loadAd(final Activity activity,
                       final AdRequest config,
                       final QuaternaryListCallback listener) {

        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 4 picks interstitial placement ids.
                List itemList = loadAllAds(activity, config, 4);

                if (itemList != null && itemList.size() > 0) {
                    listener.onQuaternaryLoad(itemList);
                } else {
                    listener.onError(AdConfig.FIRST_CODE, "无广告");
                }
            }
        });
    }


    public void loadAd(final Activity activity,
                       final AdRequest config,
                       final QuinaryListCallback listener) {

        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 6 has no branch in applyItem, so the loaders run with the ids the request
                // already carried.
                List itemList = loadAllAds(activity, config, 6);

                if (itemList != null && itemList.size() > 0) {
                    listener.onQuinaryLoad(itemList);
                } else {
                    listener.onError(AdConfig.FIRST_CODE, "无广告");
                }
            }
        });
    }

    public void loadAd(final Activity activity,
                       final AdRequest config,
                       final NativeAdCallback listener) {

        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 5 picks native placement ids.
                List itemList = loadAllAds(activity, config, 5);

                if (itemList != null && itemList.size() > 0) {
                    listener.onNativeAdLoad(itemList);
                } else {
                    listener.onError(AdConfig.FIRST_CODE, "无广告");
                }
            }
        });
    }

    public void loadAd(final Activity activity,
                       final AdRequest config,
                       final SenaryListCallback listener) {

        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 3 picks splash placement ids.
                List itemList = loadAllAds(activity, config, 3);

                if (itemList != null && itemList.size() > 0) {
                    listener.onSenaryLoad(itemList);
                } else {
                    listener.onError(AdConfig.FIRST_CODE, "无广告");
                }
            }
        });
    }


    /**
     * 传递穿山甲源
     */
    public void addCsjSource(SourceGroup group) {

        if (null == group) return;

        // The static app id and name are overwritten before the empty check, so an empty id still
        // replaces the earlier values.
        AdIdConfig.APP_ID = group.getAppId();
        AdIdConfig.APP_NAME = group.getAppName();

        if (TextUtils.isEmpty(AdIdConfig.APP_ID)) return;

        // 删除旧源
        removeLoaders(group);
        // The debug flag is passed to the loader as the text "true" or "false".
        String isDebug = Boolean.toString(Logger.debugEnabled);
        // 创建CSJ源
        BaseAdLoader adLoader = createLoader("com.wy.sdk.loader.sub.CsjLoader", AdIdConfig.APP_ID, AdIdConfig.APP_NAME, isDebug);
        // The old CSJ loader was already removed above, so a failed creation leaves no CSJ loader
        // at all.
        if (adLoader == null) {
            android.util.Log.e("LDM", "初始化CSJ SDK错误,请检查是否包含 CSJ SDK");
            return;
        }
        // The group's weighted value is passed to setTimeoutMillis, and sortLoaders then orders
        // the loaders by weight.
        adLoader.setTimeoutMillis(group.getWeighted());
        this.loaders.add(adLoader);
        this.sortLoaders();
    }


    /**
     * 传递优量汇源
     */
    public void addGdtSource(SourceGroup group) {

        if (null == group) return;

        // The group's app id is stored in AdIdConfig.CSJ_APP_ID, and the same field is passed to
        // the GDT loader below.
        AdIdConfig.CSJ_APP_ID = group.getAppId();
        if (TextUtils.isEmpty(AdIdConfig.CSJ_APP_ID)) return;

        // 删除旧源
        removeLoaders(group);
        // 创建GDT源
        BaseAdLoader loader = createLoader("com.wy.sdk.loader.sub.GdtLoader", AdIdConfig.CSJ_APP_ID);
        if (loader == null) {
            android.util.Log.e("LDM", "初始化 GDT SDK错误,请检查是否包含 GDT SDK");
            return;
        }
        loader.setTimeoutMillis(group.getWeighted());
        this.loaders.add(loader);
        this.sortLoaders();
    }

    public void addSigmobSource(SourceGroup group) {
        if (group == null) return;
        String appId = group.getAppId();
        String appSecret = group.getAppSecret();
        // Both an id and a secret are required; if either is empty, the existing SIG loader is
        // kept.
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appSecret)) return;
        // 删除旧源
        removeLoaders(group);
        // The statics are set only after validation and removal: the id goes to GDT_APP_ID and the
        // secret to SIG_APP_ID, and both are passed on to the loader.
        AdIdConfig.GDT_APP_ID = appId;
        AdIdConfig.SIG_APP_ID = appSecret;

        BaseAdLoader loader = createLoader("com.wy.sdk.loader.sub.SigmobLoader", AdIdConfig.GDT_APP_ID, AdIdConfig.SIG_APP_ID);
        if (loader == null) {
            android.util.Log.e("LDM", "初始化 SIG SDK错误,请检查是否包含 SIG SDK");
            return;
        }
        loader.setTimeoutMillis(group.getWeighted());
        this.loaders.add(loader);
        this.sortLoaders();
    }

    /**
     * 重新读取源配置并分发
     */
    public void reloadSources() {
        // Reads synchronously from the store and replaces sourceConfig even when the result is
        // null or unchanged, unlike requestNewSource.
        SourceGroupList tempList = sourceFetcher.loadSources();
        sourceConfig = tempList;
        dispatchSources(tempList);
    }

    /**
     * 设置参数
     */
    private void updateLoaders(SourceGroup group) {
        if (group == null) {
            return;
        }

        // Only the weighted value of matching loaders is updated; no loader is created or removed.
        for (BaseAdLoader loader : loaders) {
            if (loader == null) continue;
            if (group.isCsj() && loader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_CSJ)
                    || group.isGdt() && loader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_GDT)
                    || group.isSig() && loader.getPlatformName().equalsIgnoreCase(AdConfig.SOURCE_SIG)
                    || group.isWy() && loader.getPlatformName().equalsIgnoreCase(AdConfig.PLATFORM_NAME)) {
                // 更新
                loader.setTimeoutMillis(group.getWeighted());
            }
        }
        // Sorts again because the weights may have changed.
        this.sortLoaders();
    }

    public void sortLoaders() {
        // Replaces the field with whatever list sortByWeight returns, so code that keeps an older
        // reference to the list will not see the new order.
        loaders = WeightedPicker.sortByWeight(loaders);
    }

    /**
     * 添加默认加载器
     */
    private void addDefaultLoader() {
        // Built directly rather than by reflection, with an empty parameter, so this loader is
        // always present.
        BaseAdLoader adLoader = new WyAdapter(AdManager.getContext(), "");
        loaders.add(adLoader);
        this.sortLoaders();
    }
}
