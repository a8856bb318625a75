/*
 * Holds the options for one ad request, with defaults. The option setters return this for
 * chaining, but the setters for app id, SDK key and the gdt, csj and sig ids return void, so they
 * cannot be chained.
 */
package com.wy.sdk;

/**
 * 广告请求: 广告位, 类型, 尺寸, 个数与展示选项. Setters return the request so a host can chain them.
 */
public class AdRequest {

    // 广告位ID
    private String posId;
    // 广告位类型: 1 开屏, 2 横幅图片, 3 插屏, 4 原生, 8 横幅图文, 9 视频
    private int adType = 0;
    /**
     * Width and height default to the AdConfig values; AdViewsTest's item helper passes 320 by 180
     * straight to requestAd instead.
     */
    private int width = AdConfig.WIDTH;
    private int height = AdConfig.HEIGHT;
    // 请求的广告个数
    private int count = 1;
    // 加载超时, 毫秒
    private int timeoutMillis = 5000;
    // 视频方向: 0, LOAD_MODE_ONE or LOAD_MODE_TWO
    private int loadMode = AdConfig.PENDING_COUNT;
    // 开屏倒计时, 秒
    private int countdown = 5;
    // 奖励数量, 0 为无奖励
    private int rewardAmount = 0;
    /**
     * Empty by default. With rewardAmount it forms the reward line; AdViewsTest shows amount 10
     * with this unit giving "查看详情领取10金币".
     */
    private String rewardUnit = "";
    private boolean debug = false;
    // 视频播放中是否可关闭
    private boolean closeable = true;
    // 播完后再次点击播放改为点击广告
    private boolean replayEnabled = false;
    // 播放中是否可暂停
    private boolean playEnabled = true;
    /**
     * With autoPlay true, AdViewsTest expects a video item to be playing about 100 ms after it is
     * placed.
     */
    private boolean autoPlay = true;
    private boolean muted = false;
    /**
     * The id fields have no default and stay null until set.
     */
    private String appId;
    private String sdkKey;
    private String gdtId;
    private String csjId;
    private String sigId;

    public String getPosId() {
        return posId;
    }

    /**
     * No check is made here, so a null or empty id is stored as given.
     */
    public AdRequest setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public int getAdType() {
        return adType;
    }

    public AdRequest setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public AdRequest setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdRequest setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getCount() {
        return count;
    }

    /**
     * No range check is made; values below 1 are stored unchanged.
     */
    public AdRequest setCount(int count) {
        this.count = count;
        return this;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public AdRequest setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public AdRequest setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * Seconds; AdViewsTest sets 1 so that the splash skip arrives after a short wait.
     */
    public AdRequest setCountdown(int countdown) {
        this.countdown = countdown;
        return this;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * AdViewsTest shows that 0 hides the reward line entirely.
     */
    public AdRequest setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public AdRequest setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public AdRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isCloseable() {
        return closeable;
    }

    /**
     * AdViewsTest shows that false keeps the close label hidden and canClose false until the video
     * has ended.
     */
    public AdRequest setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public boolean isReplayEnabled() {
        return replayEnabled;
    }

    /**
     * AdViewsTest shows that when this is true, a tap on the preview after playback opens the ad
     * action and leaves the player stopped.
     */
    public AdRequest setReplayEnabled(boolean replayEnabled) {
        this.replayEnabled = replayEnabled;
        return this;
    }

    public boolean isPlayEnabled() {
        return playEnabled;
    }

    public AdRequest setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public AdRequest setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public boolean isMuted() {
        return muted;
    }

    public AdRequest setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns void, unlike the option setters, so this call ends a chain.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getGdtId() {
        return gdtId;
    }

    public void setGdtId(String gdtId) {
        this.gdtId = gdtId;
    }

    public String getCsjId() {
        return csjId;
    }

    public void setCsjId(String csjId) {
        this.csjId = csjId;
    }

    public String getSigId() {
        return sigId;
    }

    public void setSigId(String sigId) {
        this.sigId = sigId;
    }
}
