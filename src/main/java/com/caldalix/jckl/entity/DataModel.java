/*
 * Holds one catalog entry (a title, an image address, a value from ArticleFetcher.fetchHtml and an
 * optional description) and provides six static builders that each return a list of such entries
 * in a fixed order. Each builder creates an ArrayList, then for every entry calls
 * ArticleFetcher.fetchHtml with a relative path of the form folder/N.txt and passes the result
 * into the url field through a constructor. The builders share no static state and do not call one
 * another, so they can run in any order and any number of times. The entries themselves are
 * mutable, since all fields are public and have setters.
 */
package com.caldalix.jckl.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import PreRecordCallback.app.ui.network.ArticleFetcher;

/**
 * All four fields are public and also have getters and setters, so a direct field write and a
 * setter call change the same value. Because every field is a String, instances can be written
 * with Java object serialization without extra handling.
 */
public class DataModel implements Serializable {
    /**
     * Every builder below sets this to a non-empty literal, but the setter and the no-argument
     * constructor allow null.
     */
    public String title;
    /**
     * The builders store complete https addresses here as plain strings. Nothing in this class
     * loads, parses or checks them.
     */
    public String img;
    /**
     * Despite the name, each builder fills this with the return value of ArticleFetcher.fetchHtml
     * for a relative path such as folder/3.txt, not with a web address of the kind img holds.
     */
    public String url;

    /**
     * Returns null for entries built with the three-argument or no-argument constructor, and the
     * empty string for entries built with "" as in the survival, first-aid and gear lists. Callers that show this
     * text must handle both.
     */
    public String getDescribe() {
        return describe;
    }

    /**
     * Returns the stored reference unchanged. An entry made with the no-argument constructor
     * returns null here until setImg or a direct write sets a value.
     */
    public String getImg() {
        return img;
    }

    /**
     * Like the other getters, this applies no default, so null comes back for an entry whose title
     * was never set.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gives back what was put in url. For entries from the builders that is the fetcher's result,
     * so callers should not assume it is a link.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The setters do no checks. Null and empty strings are stored exactly as given, and the getter
     * returns them unchanged.
     */
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This field is declared after the methods, but in Java member order has no effect here. It
     * starts as null, and only the four-argument constructor, setDescribe or a direct write gives
     * it a value.
     */
    public String describe;

    /**
     * Leaves describe null. getHomeArticles uses this form, so none of its entries has a description.
     */
    public DataModel(String title, String img, String url) {
        this.title = title;
        this.img = img;
        this.url = url;
    }

    /**
     * Sets all four fields. Passing "" rather than null is what the survival, first-aid and gear lists do, so their
     * describe is empty, not absent.
     */
    public DataModel(String title, String img, String url, String describe) {
        this.title = title;
        this.img = img;
        this.url = url;
        this.describe = describe;
    }

    /**
     * Leaves all four fields null. The entry needs setters or direct field writes before its
     * getters return anything other than null.
     */
    public DataModel() {
        //Default constructor
    }

    /**
     * Builds a new list on every call, so changing the returned list does not affect later calls.
     * Each entry's third value comes from ArticleFetcher.fetchHtml and is stored in url, not in
     * describe. There are nine calls per invocation, made in list order, so any cost or failure in
     * that call repeats each time this method runs. If that call throws, the exception passes out
     * of here and no list is returned.
     */
    public static List<DataModel> getHomeArticles() {
        // A new list per call. Entries appear in the order of the add calls below, with the first
        // one at index 0.
        List<DataModel> dataList = new ArrayList<>();
        // Java evaluates constructor arguments left to right, so fetchHtml runs before this
        // DataModel exists. If it throws, this entry is not added and no later fetch in the method
        // runs.
        dataList.add(new DataModel("垂钓爱好者的必知：被禁区域与违规工具全解析",
                "https://pics0.baidu.com/feed/50da81cb39dbb6fdd2ed6fdf92c1aa08952b378e.jpeg@f_auto?token=4865cf1480427d98f8f7f391303fc4b7",
                ArticleFetcher.fetchHtml("禁钓/1.txt")));
        dataList.add(new DataModel("禁渔期内的垂钓新规：钓友必知的新变化及违规行为解读",
                "https://img1.baidu.com/it/u=58229710,1877729250&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=667",
                ArticleFetcher.fetchHtml("禁钓/2.txt")));
        dataList.add(new DataModel("禁渔期与生态保护：钓鱼爱好者的行为指南",
                "https://pics2.baidu.com/feed/1b4c510fd9f9d72a7a9783057dddce3b359bbb3a.jpeg@f_auto?token=fda73c83199928e5d9b164496e3ff2c4",
                ArticleFetcher.fetchHtml("禁钓/3.txt")));
        dataList.add(new DataModel("垂钓安全指南：避开垂钓过程中的潜在危险",
                "https://pics5.baidu.com/feed/91529822720e0cf3bf8b68c8e3802e10bf09aadf.jpeg@f_auto?token=8457c1faef43d83858c2a02ba72d04d5",
                ArticleFetcher.fetchHtml("安全/1.txt")));
        dataList.add(new DataModel("钓鱼界的生存指南：10大安全法则，看完不遵守算我输！",
                "https://pics2.baidu.com/feed/0ff41bd5ad6eddc463b71e89968be1f3536633ca.jpeg@f_auto?token=58f1048eab4c6e1b6599fde9cc1fa7fd",
                ArticleFetcher.fetchHtml("安全/2.txt")));
        dataList.add(new DataModel("野钓虽好，安全最重要，有些事项我们一定要注意！",
                "https://pics3.baidu.com/feed/0df431adcbef76098ec94633d42868c17ed99e64.jpeg@f_auto?token=8bd4d3575d0c7e98049b251fe2671dac",
                ArticleFetcher.fetchHtml("安全/3.txt")));
        dataList.add(new DataModel("野钓如何找到好钓位？这些地方是藏鱼的地方，不是鱼道就是鱼窝",
                "https://pics6.baidu.com/feed/d1a20cf431adcbef694b124f55c22ccda2cc9ffd.jpeg@f_auto?token=546d04fed2abcca8f708a3ad15789c47",
                ArticleFetcher.fetchHtml("水域/1.txt")));
        dataList.add(new DataModel("钓鱼高手必知：池塘钓点选择攻略",
                "https://pics3.baidu.com/feed/faf2b2119313b07efe04ba618101572c96dd8c00.jpeg@f_auto?token=20520483fe2c7d0e5ad9a2a2d258895b",
                ArticleFetcher.fetchHtml("水域/2.txt")));
        dataList.add(new DataModel("野钓寻鱼有道：五种经典藏鱼钓位详解，找到鱼窝更容易钓到鱼",
                "https://pics7.baidu.com/feed/b151f8198618367a65be60c6bb6604dbb31ce59f.jpeg@f_auto?token=d226bf31c2dc7cd50f91e7efaeb5b542",
                ArticleFetcher.fetchHtml("水域/3.txt")));
        // Nine entries: three folders with files numbered 1 to 3 in each, fetched folder by folder
        // in that order.
        return dataList;
    }
    /**
     * Same pattern as getHomeArticles, but with the four-argument constructor. Each entry carries its own
     * short description as well as the fetched text. There are ten entries, so the fetcher runs
     * ten times per call.
     */
    public static List<DataModel> getEndangeredFish() {
        // This method is independent of getHomeArticles. Calling both makes nineteen fetches in
        // total, nine for that list and ten for this one.
        List<DataModel> dataList = new ArrayList<>();
        // File numbers run from 10 down to 1 through this list, so the entry at index i reads file
        // 10 - i. For example, index 0 reads 10.txt and index 3 reads 7.txt.
        dataList.add(new DataModel("白鲟",
                "https://pics5.baidu.com/feed/574e9258d109b3de8dc159c382d4d38e810a4c9d.jpeg@f_auto?token=ca0c4d3c42441bdbc3168ea93c12e6e1",
                ArticleFetcher.fetchHtml("濒危/10.txt"),
                "是中国特有的古老珍稀鱼类，有 “水中大熊猫” 之称。主要分布于长江干流。由于过度捕捞、水利工程建设等原因，其生存环境遭到破坏，数量急剧减少。"));
        dataList.add(new DataModel("大西洋比目鱼",
                "https://pics7.baidu.com/feed/7af40ad162d9f2d35243be38a0f2e31c6227cc40.png@f_auto?token=62693862f408531df5d037a1eb20f56a",
                ArticleFetcher.fetchHtml("濒危/9.txt"),
                "是世界上最大的比目鱼，主要栖息在北大西洋平静的北极水域。因其生长缓慢，需要 10 到 14 年才能达到性成熟，容易受到过度捕捞的影响，数量急剧下降，被世界自然保护联盟列为濒危物种。"));
        dataList.add(new DataModel("胸棘鲷",
                "https://t11.baidu.com/it/app=25&f=JPEG&fm=173&fmt=auto&u=1559585197%2C936712546?w=220&h=95&s=D2B83EC711EB072E5A0A3B360300C04D",
                ArticleFetcher.fetchHtml("濒危/8.txt"),
                "这种鱼生长在大西洋、地中海、印度洋和太平洋，3-11摄氏度，180-1800米的低温深海区域。鱼身宽，头大，身体及鳍呈明亮砖红色，嘴和腮部呈蓝黑色，死后变为橘红色。"));
        dataList.add(new DataModel("达氏鳇",
                "https://pic.rmb.bdstatic.com/bjh/news/3a50e392591d0dc39e97a1698829b646.png",
                ArticleFetcher.fetchHtml("濒危/7.txt"),
                "又名长江鲟，是中国长江流域特有的珍稀鱼类。同样受到水利工程、过度捕捞、水污染等因素的威胁，导致其种群数量大幅下降，已处于极危状态。"));
        dataList.add(new DataModel("野生中华鲟",
                "https://img0.baidu.com/it/u=2878930934,2093155805&fm=253&fmt=auto&app=120&f=JPEG?w=660&h=495",
                ArticleFetcher.fetchHtml("濒危/6.txt"),
                "是中国特有的古老珍稀鱼类，有 “水中大熊猫” 之称。主要分布于长江干流。由于过度捕捞、水利工程建设等原因，其生存环境遭到破坏，数量急剧减少。"));
        dataList.add(new DataModel("欧洲鳇",
                "https://t12.baidu.com/it/app=25&f=JPEG&fm=173&fmt=auto&u=1626150086%2C1261450517?w=640&h=459&s=BAB5E14C7A75925FD676B917030040C9",
                ArticleFetcher.fetchHtml("濒危/5.txt"),
                "欧洲鳇是鲟形目鲟科鳇属鱼类。 [4-5]全身被以5列骨板，吻长占头长的70%以下，吻须4根；吻端锥形，两侧边缘圆形，头部有喷水孔；嘴大，呈星月形，开口向前，吻须扁平，左右鳃膜相互连接"));
        dataList.add(new DataModel("欧洲鳗鲡",
                "https://t12.baidu.com/it/app=25&f=JPEG&fm=173&fmt=auto&u=1213192997%2C4025416869?w=324&h=205&s=0941A94E3D8C84551E40E5020100E0D3",
                ArticleFetcher.fetchHtml("濒危/4.txt"),
                "是一种蛇形的降河洄游鱼类，分布于欧洲海域。其在生长过程中面临多种威胁，如过度捕捞、栖息地破坏、寄生虫感染等，导致数量大幅下降，被认定为极度濒危鱼类。"));
        dataList.add(new DataModel("巨石斑鱼",
                "https://t10.baidu.com/it/app=25&f=JPEG&fm=173&fmt=auto&u=3283614594%2C1978051157?w=324&h=205&s=1A4129CA4042BF5754F6AC1B0300D0DB",
                ArticleFetcher.fetchHtml("濒危/3.txt"),
             "巨石斑鱼，是鲈形目 [3]鮨科 [4]石斑鱼属鱼类。体型大，最大体长达2米，一般体型在600-700毫米。体延长，呈长椭圆形，侧扁；尾鳍圆形，体黑褐色，腹部色较淡；头部、体侧及各鳍均布满黑色斑点；"));
        // The \n escape stores a real line break inside describe, so a caller that shows this text
        // gets it on two lines.
        dataList.add(new DataModel("魔鳉",
                "https://img2.baidu.com/it/u=3700656404,3048679479&fm=253&fmt=auto?w=608&h=342",
                ArticleFetcher.fetchHtml("濒危/2.txt"),
                "魔鳉属于辐鳍鱼纲鲤齿目鲤齿亚目鲤齿鳉科鳉属，学名为 Cyprinodon diabolis。它还有 “沙漠鱼” 的别名，是世界十大最珍稀野生淡水鱼类之一。\n形态特征：魔鳉是小型淡水卵生鱼，体型娇小，通常只有 2-3 厘米长。头部在整体身体比例中占比较大，相对宽阔，有助于容纳发达的感觉器官，以适应洞穴"));
        // This is the last entry, at index 9. It reads 1.txt, which completes the 10 - index
        // mapping, so the lowest-numbered file is fetched last.
        dataList.add(new DataModel("蓝鳍金枪鱼",
                "https://t12.baidu.com/it/app=25&f=JPEG&fm=173&fmt=auto&u=2892212363%2C49071516?w=324&h=205&s=938FB44E5D892366548B951103004089",
                ArticleFetcher.fetchHtml("濒危/1.txt"),
                "包括南方蓝鳍金枪鱼、北方蓝鳍金枪鱼和大西洋蓝鳍金枪鱼等种类。它们因其鲜美的肉质，在日本生鱼市场备受青睐，用于制作寿司和生鱼片，从而遭到过度捕捞，种群数量大幅减少，被列入濒危物种红色名录。"));
        return dataList;
    }

    /**
     * Ten entries from one folder. The entry at index i reads file i + 1, from 1.txt at index 0 to
     * 10.txt at index 9.
     */
    public static List<DataModel> getSurvivalTips() {
        List<DataModel> dataList = new ArrayList<>();
        // The fourth argument "" sets describe to an empty string, which is not the same as
        // leaving it null the way getHomeArticles does.
        dataList.add(new DataModel("10条生存法则，每一条都超实用，建议收藏",
                "https://pics0.baidu.com/feed/d1a20cf431adcbef12461f769792aed1a3cc9f1d.jpeg@f_auto?token=246d36956c315e8c862b148d3a44bcbd",
                ArticleFetcher.fetchHtml("生存技巧/1.txt"), ""));
        dataList.add(new DataModel("8个野外生存小技巧，非常简单又实用，你见过几个？",
                "https://pics3.baidu.com/feed/4afbfbedab64034f502f28f890a7d63808551ddf.jpeg@f_auto?token=293a79b03b8dddf3f02d2cc3254c22f0",
                ArticleFetcher.fetchHtml("生存技巧/2.txt"), ""));
        dataList.add(new DataModel("野外生存技巧大全",
                "https://pics0.baidu.com/feed/b2de9c82d158ccbfbc48cffc43258c32b335410d.jpeg@f_auto?token=65b9ce1355232d997ddd95e0ea22f53a",
                ArticleFetcher.fetchHtml("生存技巧/3.txt"), ""));
        dataList.add(new DataModel("5个荒野中72小时生存技能——关键时刻能救命",
                "https://pics4.baidu.com/feed/5fdf8db1cb134954a7c508ca64b57951d3094a4e.jpeg@f_auto?token=affda21a4b52e187e26e38c1f80f35ab",
                ArticleFetcher.fetchHtml("生存技巧/4.txt"), ""));
        // The pattern is the same for every entry in this list, so the index 4 entry reads 5.txt
        // and also gets an empty description.
        dataList.add(new DataModel("一个人野外求生必备的50项技能！",
                "https://pics7.baidu.com/feed/8d5494eef01f3a29a56a100d2ac7d73c5e607c47.jpeg@f_auto?token=bdb2496ec6009ce0da865a5a4b51db1a",
                ArticleFetcher.fetchHtml("生存技巧/5.txt"), ""));
        dataList.add(new DataModel("野外生存，4大通关秘籍！",
                "https://pics0.baidu.com/feed/48540923dd54564ee676bd9db60e228bd0584f58.jpeg@f_auto?token=f8206baba66161727ef54a7c54b8eac2",
                ArticleFetcher.fetchHtml("生存技巧/6.txt"), ""));
        dataList.add(new DataModel("如果遇到荒野生存，那么请记住这3种重要的求生方法",
                "https://pics4.baidu.com/feed/eac4b74543a982261ab990d7bd28dc074b90eb73.jpeg@f_auto?token=92656503fb4832536b1f8825ca78f22d",
                ArticleFetcher.fetchHtml("生存技巧/7.txt"), ""));
        dataList.add(new DataModel("在野外迷路后的7大生存技巧",
                "https://t11.baidu.com/it/fm=173&fmt=auto&h=480&img_JPEG=&s=29A3F8132D66408CDB79A5D2020080B3&u=1837885744%2C1727645643&w=640",
                ArticleFetcher.fetchHtml("生存技巧/8.txt"), ""));
        dataList.add(new DataModel("如何在野外求生？记住这7个技巧你至少可以活下来！",
                "https://pics2.baidu.com/feed/faf2b2119313b07e6454db605530302595dd8cdf.png@f_auto?token=e5f41f4af0646388398cf5dc0a4f8ad8",
                ArticleFetcher.fetchHtml("生存技巧/9.txt"), ""));
        dataList.add(new DataModel("都是干货，跟着特种兵学野外生存技巧，生火加辨别方向",
                "https://pics4.baidu.com/feed/2fdda3cc7cd98d1076bf7d8f3f9519087aec9051.jpeg@f_auto?token=9e28eb4f6dc3d965cb45f0420990c30d",
                ArticleFetcher.fetchHtml("生存技巧/10.txt"), ""));
        // Returns ten entries, none with a null describe, so code that tests describe for null
        // finds no missing text here even though the text is empty.
        return dataList;
    }

    /**
     * Nine entries from files 1 to 9 of a single folder, in list order, each with an empty
     * description. This differs from getSurvivalTips only in its data and in having one entry
     * fewer.
     */
    public static List<DataModel> getFirstAidGuide() {
        List<DataModel> dataList = new ArrayList<>();
        // As in the other builders, this fetch finishes before the entry is added. A failure here
        // means the method returns no list and makes no further fetches.
        dataList.add(new DataModel("50个急救指南，建议人手一份！",
                "https://pics5.baidu.com/feed/d6ca7bcb0a46f21fec118032373a2d6d0c33ae52.jpeg@f_auto?token=d2caec9383d6cebe8ba9bf859e84e519",
                ArticleFetcher.fetchHtml("急救指南/1.txt"), ""));
        dataList.add(new DataModel("野外生存全攻略：技巧与急救指南",
                "https://pics1.baidu.com/feed/b999a9014c086e060bd51a4d25e7a9fb0bd1cbb1.jpeg@f_auto?token=ca7964431b785e726d6142cb6b8a3fd6",
                ArticleFetcher.fetchHtml("急救指南/2.txt"), ""));
        dataList.add(new DataModel("野外常见伤病急救常识",
                "https://pics7.baidu.com/feed/8718367adab44aed87af72917ef1270ea38bfbe4.jpeg@f_auto?token=c65d5305a139e951a3520a8a21e37af1",
                ArticleFetcher.fetchHtml("急救指南/3.txt"), ""));
        dataList.add(new DataModel("户外运动都有那些急救常识？",
                "https://pics2.baidu.com/feed/c2fdfc039245d688cbb6560b6da16810d31b245e.jpeg@f_auto?token=01eb691e8d5e596517053858ae6f4851",
                ArticleFetcher.fetchHtml("急救指南/4.txt"), ""));
        dataList.add(new DataModel("户外运动中的安全策略与急救措施指南",
                "https://pics2.baidu.com/feed/08f790529822720e4536916bb354e249f01fabd2.jpeg@f_auto?token=4abdf064430779417184f29ea3fc4b10",
                ArticleFetcher.fetchHtml("急救指南/5.txt"), ""));
        dataList.add(new DataModel("户外运动，这些急救知识你必须掌握哟",
                "https://pics7.baidu.com/feed/d01373f082025aafffbebd665d7a526b024f1a32.jpeg@f_auto?token=6411589b5ad99d755ee44a65fd3b705c",
                ArticleFetcher.fetchHtml("急救指南/6.txt"), ""));
        dataList.add(new DataModel("野外生存技巧与自救指南",
                "https://pics1.baidu.com/feed/2f738bd4b31c8701dd98c3a58f1435200608ffc6.jpeg@f_auto?token=8d1d5b0e3fd97a84519212241c5b0239",
                ArticleFetcher.fetchHtml("急救指南/7.txt"), ""));
        dataList.add(new DataModel("野外生存必备：装备、急救与实用技巧指南",
                "https://pics7.baidu.com/feed/d043ad4bd11373f044efc83555e6eef4f9ed0445.jpeg@f_auto?token=73d8ba038aaed31cfea94e56ee731347",
                ArticleFetcher.fetchHtml("急救指南/8.txt"), ""));
        // This image address has a different form from the others in the list. The class stores it
        // as an ordinary string like any other value.
        dataList.add(new DataModel("野外生存法则：从庇护所到急救的全面指南",
                "https://pic.rmb.bdstatic.com/bjh/news/5dc2066f8f27fca01c1ee09ddd31fc9a.png",
                ArticleFetcher.fetchHtml("急救指南/9.txt"), ""));
        // The list size here is nine, so code that expects all lists to have the same length must
        // not rely on the ten used by some other builders.
        return dataList;
    }

    /**
     * Same shape as getFirstAidGuide: nine entries, files 1 to 9 in list order, and an empty
     * describe on each.
     */
    public static List<DataModel> getGearKnowledge() {
        List<DataModel> dataList = new ArrayList<>();
        // The fetch path's number matches the entry's position plus one. Index 0 uses 1.txt and
        // index 8 uses 9.txt.
        dataList.add(new DataModel("新手钓鱼需要买什么？一篇文章帮你用最低成本配齐15件核心装备！",
                "https://pics7.baidu.com/feed/8cb1cb1349540923fccdb06b3d673a06b2de49ca.jpeg@f_auto?token=521ea8ce95f7bd4139e0842cfd1f7475",
                ArticleFetcher.fetchHtml("装备知识/1.txt"), ""));
        dataList.add(new DataModel("新手必看！钓鱼装备全解析，轻松入门不踩坑！",
                "https://pics4.baidu.com/feed/1c950a7b02087bf4c8bf44d479dce72311dfcf5f.jpeg@f_auto?token=78ba1cf1bdf36ec1754e86230ac16ddf",
                ArticleFetcher.fetchHtml("装备知识/2.txt"), ""));
        dataList.add(new DataModel("新手钓鱼需要准备哪些钓具？应该做哪些准备？",
                "https://pics0.baidu.com/feed/e61190ef76c6a7efc0fb722f6e93535ef2de6657.jpeg@f_auto?token=7c9b449503406846ef4a2cd47431adb9",
                ArticleFetcher.fetchHtml("装备知识/3.txt"), ""));
        dataList.add(new DataModel("从装备选择到钓点定位的入门全攻略",
                "https://pics6.baidu.com/feed/f603918fa0ec08fa3de8739ec739ec6254fbda02.jpeg@f_auto?token=f96edf9e9d671042ddcf3073c39595fc",
                ArticleFetcher.fetchHtml("装备知识/4.txt"), ""));
        dataList.add(new DataModel("作为钓鱼新手的你，是不是为挑选钓鱼装备在纠结？看完此文就懂了",
                "https://pics6.baidu.com/feed/11385343fbf2b2115c582b01cdef96370dd78e8e.jpeg@f_auto?token=c4751dd5049f7e38c4f551a9ccd348ee",
                ArticleFetcher.fetchHtml("装备知识/5.txt"), ""));
        dataList.add(new DataModel("初学者钓鱼装备与技巧全面指南",
                "https://img1.baidu.com/it/u=1566764178,277160484&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=654",
                ArticleFetcher.fetchHtml("装备知识/6.txt"), ""));
        dataList.add(new DataModel("第一次钓鱼就上鱼！新手必看的装备、技巧与心态全攻略",
                "https://pics2.baidu.com/feed/f11f3a292df5e0fe43c0c85d81dc59a75cdf72da.jpeg@f_auto?token=26a43ebaa8ba3804e594fe7c933babf8",
                ArticleFetcher.fetchHtml("装备知识/7.txt"), ""));
        dataList.add(new DataModel("野钓必备装备清单，备齐这6种工具，作钓效率大提升",
                "https://pics7.baidu.com/feed/c83d70cf3bc79f3d127739cd803c781e708b29e2.jpeg@f_auto?token=f51186a6a35af2007e7bce8d5236a670",
                ArticleFetcher.fetchHtml("装备知识/8.txt"), ""));
        dataList.add(new DataModel("钓鱼爱好者必备：选择和使用钓鱼工具的详细指南",
                "https://pics2.baidu.com/feed/adaf2edda3cc7cd94a121e25f079eb30b90e9193.jpeg@f_auto?token=e49b3c33444a31aff951d7b707dded71",
                ArticleFetcher.fetchHtml("装备知识/9.txt"), ""));
        // Like the other builders, this list is built again on every call, so code that wants to
        // avoid repeated fetches has to keep the returned list itself.
        return dataList;
    }

    /**
     * Ten entries from files 1 to 10 in list order. Unlike the survival, first-aid and gear lists,
     * each entry here gets its own non-empty describe, as in getEndangeredFish.
     */
    public static List<DataModel> getFishingTips() {
        List<DataModel> dataList = new ArrayList<>();
        dataList.add(new DataModel("捕鱼达人进阶必知的七大技巧",
                "https://img0.baidu.com/it/u=2212033633,1609196650&fm=253&fmt=auto&app=120&f=JPEG?w=500&h=889",
                ArticleFetcher.fetchHtml("钓鱼技巧/1.txt"),
                "你还在用老玉米打窝？试试往窝料里掺把跳跳糖！上个月我在黑坑这么干，窝子周围咕嘟咕嘟冒泡跟开锅似的。"));
        dataList.add(new DataModel("学会这些技巧，鱼儿自动送上门，让捕鱼成为一件趣事！",
                "https://img0.baidu.com/it/u=607269443,2835699923&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=731",
                ArticleFetcher.fetchHtml("钓鱼技巧/2.txt"),
                "别光盯着明天有没有太阳！真正的高手都是看连续三天的气压变化。记得去年清明前突然降温，我抱着试试看的心态去老钓位，结果鲤鱼连杆！为啥？鱼感知到要降温提前疯狂觅食啊！"));
        dataList.add(new DataModel("掌握这些技巧，让你的捕鱼成功率大大提升",
                "https://img0.baidu.com/it/u=1571079375,660331268&fm=253&fmt=auto&app=120&f=JPEG?w=500&h=889",
                ArticleFetcher.fetchHtml("钓鱼技巧/3.txt"),
                "新手抄鱼像捞饺子，老手抄网都是斜着入水！上周亲眼见钓友把5斤的草鱼抄跑了，心疼得直拍大腿。"));
        dataList.add(new DataModel("多种实用的捕鱼秘方与技巧",
                "https://pic.rmb.bdstatic.com/bjh/news/661d8c63594c0e038b8a75af2d5d7c60.png",
                ArticleFetcher.fetchHtml("钓鱼技巧/4.txt"),
                "挂底别急着拽！轻轻抖竿尖能感觉出挂的是树枝还是塑料袋。有次我以为挂底，抖着抖着竿稍狂点——好家伙！原来是条大鲤鱼在装死！"));
        // The backslash-escaped quotes are Java string escapes, so the stored describe contains
        // plain double-quote characters.
        dataList.add(new DataModel("高效捕鱼秘籍：多人合作与必备细节",
                "https://img0.baidu.com/it/u=342269199,189668215&fm=253&fmt=auto&app=138&f=JPEG?w=854&h=500",
                ArticleFetcher.fetchHtml("钓鱼技巧/5.txt"),
                "别把窝料全砸一个点！上周我在洄水湾用\"天女散花\"打法，每隔两米撒把酒米，结果鲤鱼沿着窝料带一路吃到钩前"));
        dataList.add(new DataModel("鱼笼捕鱼：手残党也能当捕鱼达人",
                "https://pics3.baidu.com/feed/ac6eddc451da81cb24a342cf58bf6e1908243157.jpeg@f_auto?token=167d8044bf16f784a6d5510c92a0aaae",
                ArticleFetcher.fetchHtml("钓鱼技巧/6.txt"),
                "别到了水边就甩竿！我每次开钓前都要摆好装备，喝口茶再下竿。说也奇怪，这么一弄真就定心不少。"));
        dataList.add(new DataModel("鱼塘捕鱼是一项技术活，鱼塘捕鱼技巧有哪些？",
                "https://pics3.baidu.com/feed/7aec54e736d12f2ee7751a2e3c70e56d84356849.jpeg@f_auto?token=080423f1bac1113d5f6a21898ef166c2",
                ArticleFetcher.fetchHtml("钓鱼技巧/7.txt"),
                "等生锈才换钩！我有个怪癖，每次收竿都用化妆棉蘸橄榄油擦鱼钩。去年冬天有次全场没口，就我上了条大板鲫，后来发现是鱼钩光泽度好，入口更顺滑。"));
        dataList.add(new DataModel("掌握这些捕鱼技巧，让你更高效地捕鱼",
                "https://img2.baidu.com/it/u=103403893,1430610445&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=667",
                ArticleFetcher.fetchHtml("钓鱼技巧/8.txt"),
                "蓝光灯不是万能的！上个月夜钓发现暖黄光更招黄颡鱼，换上后直接开启连竿模式。原理是不同光色穿透力不同，建议备三种颜色灯，先开白光观察地形，蓝光守大鱼，黄光攻特定鱼种。"));
        dataList.add(new DataModel("捕鱼怎么捡鱼，呵护鱼儿、轻柔操作、分类收集并保护鱼体完整",
                "https://pics7.baidu.com/feed/d8f9d72a6059252d6571a282855866345ab5b921.jpeg@f_auto?token=b7f613e3987210cc43d6dff4a806d1e2",
                ArticleFetcher.fetchHtml("钓鱼技巧/9.txt"),
                "钓鲫鱼用15cm子线，碰到鲤鱼马上换30cm！去年夏天我在水库就这么操作的，子线放长后明显顿口变实。"));
        // The final entry reads 10.txt at index 9, which keeps the index + 1 file mapping of this
        // list.
        dataList.add(new DataModel("掌握七种野外捕鱼方法，轻松捕获水中猎物",
                "https://pics6.baidu.com/feed/d058ccbf6c81800ab7bf2309192c85f5828b470c.jpeg@f_auto?token=3a37ec948571495bfcdfc0ecf52af2ae",
                ArticleFetcher.fetchHtml("钓鱼技巧/10.txt"),
                "别只看顿口！上个月浮漂微微左右晃动，我以为是水流，结果提竿中获大鳜鱼！后来才明白这是掠食鱼在附近游动的水流信号。"));
        // Returns ten entries, each with title, img, url and describe all set.
        return dataList;
    }




}
