/*
 * Holds article-style entries, each with a heading, a headline sentence, a remote image address
 * and a relative path to a numbered text file, plus an optional list of child entries. Three
 * static factories each build a fresh list of ten hard-coded entries for one topic: fishing-spot
 * selection, bait choice and fish recipes. An entry is built either from the four strings, which
 * leaves the child list null, or from a list of children, which leaves all four strings null, so
 * code that reads a model must know which constructor made it. The class implements Serializable,
 * so serializing a grouped model also needs the child list to be serializable.
 */
package com.caldalix.jckl.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GongNueModel implements Serializable {
    /**
     * Headings are not unique: the spot list repeats 钓位选择, the bait list repeats 饵料选择, and every
     * recipe entry has the same heading, so this field cannot serve as a key.
     */
    public String title;
    public String text;
    /**
     * Full image address with its query parameters, kept exactly as passed in with no checks.
     */
    public String img;
    /**
     * Despite its name, this holds a relative file path such as 选址/1.txt, not a web link. Its
     * folder matches the list the entry belongs to, and its number matches the entry's position in
     * that list.
     */
    public String url;

    /**
     * Set only by the list constructor; it is null for entries built from the four strings.
     */
    public List<GongNueModel> modeles;


    /**
     * Assigns the four values as given, with no null or format checks, and leaves modeles null.
     */
    public GongNueModel(String title, String text, String img, String url) {
        this.title = title;
        this.text = text;
        this.img = img;
        this.url = url;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through this model.
     */
    public GongNueModel(List<GongNueModel> modeles) {
        this.modeles = modeles;
    }

    /**
     * 选址的list
     */
    public static List<GongNueModel> getSpotGuides() {
        // A new ArrayList is built on every call, so callers may add, remove or reorder entries
        // without affecting later calls. Entry n, for n from 1 to 10, points at 选址/n.txt.
        List<GongNueModel> list = new ArrayList<>();
        list.add(new GongNueModel("野钓选址", "钓鱼干货分享：野钓首选的十个黄金钓位，建议收藏", "https://pics4.baidu.com/feed/7af40ad162d9f2d3e82a717863e8b71f6327cc7b.jpeg@f_auto?token=44200632a5001fc2221260ab569491cd", "选址/1.txt"));
        list.add(new GongNueModel("钓鱼选址", "钓鱼位置怎么选择？掌握这四个方法，新手也能轻松钓到鱼", "https://pics0.baidu.com/feed/0b55b319ebc4b7456b7d9da6063df31d888215e4.jpeg@f_auto?token=61eba8151c4c3a37b70bc260c35dbf9f", "选址/2.txt"));
        list.add(new GongNueModel("野钓钓位", "野钓如何选择一个好钓位？4点思路，3句老话，钓鱼找鱼窝不迷路", "https://pics6.baidu.com/feed/0b7b02087bf40ad1513f12d0d37e9cd3a8ecce8d.jpeg@f_auto?token=8cecb761dc5c41ea46fa5316b78f67bb", "选址/3.txt"));
        list.add(new GongNueModel("藏鱼位置", "这7处，藏鱼最多！找准任一处，就偷着乐吧", "https://pics2.baidu.com/feed/f2deb48f8c5494eed6187c7fb3996af299257e12.jpeg@f_auto?token=f482bcec6ab99bbffd919f97e8f397bd", "选址/4.txt"));
        list.add(new GongNueModel("大鱼位置", "专门出大鱼的4种钓位，野钓遇上这些地形，赶紧抢", "https://pics4.baidu.com/feed/203fb80e7bec54e799807796e401875c4ec26a8b.jpeg@f_auto?token=9d60f4ed517bbd06d410b449fd691010", "选址/5.txt"));
        list.add(new GongNueModel("钓鱼技巧", "新手学钓鱼必学技巧，怎么根据地形找到好钓位？", "https://pics0.baidu.com/feed/e61190ef76c6a7ef8ae115de4ac6a654f1de66c0.jpeg@f_auto?token=59e9531d20a51a36f120b4c4883e529e&s=A0503ADDFDAADA4D123937720300C074", "选址/6.txt"));
        list.add(new GongNueModel("钓位选择", "选择钓位的3个条件，不仅仅是食物多钓位就好", "https://pics4.baidu.com/feed/f11f3a292df5e0fe3cacff007af8beae5fdf729d.jpeg@f_auto?token=48b75bf800a1401276e379b90b92b07f", "选址/7.txt"));
        list.add(new GongNueModel("位置选择", "钓鱼选择一个好位置事半功倍，这几个好位置，你都知道吗？", "https://pics3.baidu.com/feed/d0c8a786c9177f3e442fad825a8d30c29e3d56e8.png@f_auto?token=ff7b798c72e2d1d1ab81fbb0f4758833&s=56B782611C83E7664C1C88D60300C0B3", "选址/8.txt"));
        list.add(new GongNueModel("河钓选择", "如何在河流垂钓中选择最佳位置", "https://pics3.baidu.com/feed/37d12f2eb9389b50fe2527c33691cbd1e5116efe.jpeg@f_auto?token=d0eaeb65b212ee4f79d0486eab6fe3f6", "选址/9.txt"));
        // This image address uses width and height query parameters instead of a token, and its
        // heading repeats the seventh entry's.
        list.add(new GongNueModel("钓位选择", "选择钓位是关键，这些黄金钓位不容错过，让你渔获翻倍，轻松钓鱼", "https://t12.baidu.com/it/app=25&f=JPEG&fm=173&fmt=auto&u=2043344225%2C540192654?w=640&h=389&s=69115999061547CC0015E9D00300E033", "选址/10.txt"));

        // Always holds ten entries, in the fixed order they were added above.
        return list;

    }

    /**
     * 饵料的list
     */

    public static List<GongNueModel> getBaitGuides() {
        // Built the same way as getSpotGuides, with paths from 饵料/1.txt to 饵料/10.txt; the tenth
        // heading repeats the first.
        List<GongNueModel> list = new ArrayList<>();
        list.add(new GongNueModel("饵料选择", "饵料味型选择有技巧，简单明了分享给大家，可作为用饵原则", "https://pics5.baidu.com/feed/0d338744ebf81a4c124de7a10aa08e55242da6f6.jpeg@f_auto?token=1550df3d8098f8d0b729952b70ab87b3", "饵料/1.txt"));
        list.add(new GongNueModel("常见饵料", "五种常见的饵料味型，根据目标鱼选择饵料，钓友经验分享", "https://pics2.baidu.com/feed/c83d70cf3bc79f3dcca37d7f027ae41c738b2923.jpeg@f_auto?token=6319d9b706911b7cc3bf550d0ca07507", "饵料/2.txt"));
        list.add(new GongNueModel("饵料搭配", "钓鱼饵料怎么搭配，教你根据不同的鱼种和水情，选择和使用饵料", "https://pics3.baidu.com/feed/6a600c338744ebf8f637325177ba99276159a7ef.jpeg@f_auto?token=2633b9365bd690f10868e36ff5c18612", "饵料/3.txt"));
        list.add(new GongNueModel("鱼饵窍门", "钓鱼应该用哪种鱼饵？鱼饵是怎样分类的？鱼饵的选择和使用窍门", "https://pics6.baidu.com/feed/4034970a304e251fa54ce4483f9d73107e3e53ed.jpeg@f_auto?token=71059b232600027947c995abd6241b59&s=E7E49A54DF557ECE4F345D420300E0B0", "饵料/4.txt"));
        list.add(new GongNueModel("鱼饵选择", "如何在垂钓中选择正确的鱼饵？", "https://pics2.baidu.com/feed/3c6d55fbb2fb43161d4dc2442d736b2f08f7d3a5.jpeg@f_auto?token=5ce86a2f3a8ebec4087006f5a49b8e89", "饵料/5.txt"));
        list.add(new GongNueModel("轻松选饵", "钓鱼时饵料是关键，教你3招轻松选对饵料，不再白白花冤枉钱", "https://pics1.baidu.com/feed/a6efce1b9d16fdfa97231c1ac049785d96ee7bc3.jpeg@f_auto?token=7474d93be862ec221ef01a1f5014a260", "饵料/6.txt"));
        list.add(new GongNueModel("选择鱼饵", "钓鱼前如何选合适的鱼饵？只需这3个好方法，真恨自己没早点知道", "https://pics5.baidu.com/feed/7e3e6709c93d70cf26d3495a54e9f107baa12b7c.jpeg@f_auto?token=99d32b96ebc36c83cc58227013dfa477&s=F148B351DE0B21473C8C502D03005042", "饵料/7.txt"));
        list.add(new GongNueModel("好鱼饵料", "想钓好鱼别再乱用饵料，这样用饵是王道，用对饵料让你越钓越多", "https://pics5.baidu.com/feed/d4628535e5dde711cfbeb418462349109f1661cc.jpeg@f_auto?token=8fbc722668424b574c93ca200e0df7a5", "饵料/8.txt"));
        list.add(new GongNueModel("饵料配置", "鱼的进食过程和饵料配置原则", "https://pics5.baidu.com/feed/562c11dfa9ec8a13cbe433afdf33988aa1ecc0bc.png@f_auto?token=0ec0d511eed2108e2dde4894512b3948&s=EAA0D44B46DB34755E6D4D220300A052", "饵料/9.txt"));
        list.add(new GongNueModel("饵料选择", "钓鱼饵料如何选，先看看这些饵料，这些饵料你知道多少", "https://pics4.baidu.com/feed/f9198618367adab48dfb1e639fc6b01a8701e4fb.jpeg@f_auto?token=3205463bc300eeff9602013724d61f7f&s=3602944F6E6B7F305E274DBE0300E018", "饵料/10.txt"));
        return list;

    }

    /**
     * Ten recipe entries with paths from 菜谱/1.txt to 菜谱/10.txt. Since every heading is 美食大全, only
     * text, img and url tell the entries apart.
     */
    public static List<GongNueModel> getRecipes() {
        List<GongNueModel> list = new ArrayList<>();
        list.add(new GongNueModel("美食大全","分享鱼的7种做法，巨有食欲，总有1种你喜欢，不收藏后悔","https://pics6.baidu.com/feed/b812c8fcc3cec3fdd6d222f4d6602532859427bc.jpeg@f_auto?token=1e48dd1b9ee40e0832a43b8317d8c7a3","菜谱/1.txt"));
        list.add(new GongNueModel("美食大全","12款家常鱼做法，简单又好学，一周不重样！","https://pics1.baidu.com/feed/d1a20cf431adcbef4c898a84ee9a18d2a2cc9fb3.jpeg@f_auto?token=d2a480b24c6e165b250f25f958db38f1","菜谱/2.txt"));
        list.add(new GongNueModel("美食大全","解锁大黄鱼的8种神仙吃法，肉质鲜嫩不腥不柴，厨房小白秒变大厨","https://pics5.baidu.com/feed/2934349b033b5bb56931d98778164936b700bc3e.jpeg@f_auto?token=7fd4fa4a5af4236224a5a564657ad8e0","菜谱/3.txt"));
        list.add(new GongNueModel("美食大全","鱼的几种做法大全，四大菜系经典鱼料理，手把手教你做出地道风味","https://pics3.baidu.com/feed/cefc1e178a82b901196da00ff5517d783812ef32.jpeg@f_auto?token=73827b677eef3b81a4ab4ed1e5b80413","菜谱/4.txt"));
        list.add(new GongNueModel("美食大全","教你16种吃鱼的做法，口味鲜美无比，让人食欲满满","https://pics4.baidu.com/feed/e850352ac65c1038d21b9683f7a0bd1cb17e894e.jpeg@f_auto?token=a623d02bdb2e1c9da15ae496905517a7","菜谱/5.txt"));
        list.add(new GongNueModel("美食大全","入秋后进补多吃鱼，推荐10道鱼肉菜肴，鲜嫩营养，比牛羊肉好吃","https://pics5.baidu.com/feed/95eef01f3a292df5dce3f9af39932a6e35a8739c.jpeg@f_auto?token=27e12066f14a749c17cbafca3c98e519","菜谱/6.txt"));
        list.add(new GongNueModel("美食大全","从清蒸到香辣！鱼的5种家常做法大全，新手也能零失败","https://pics7.baidu.com/feed/b8014a90f603738d7a33fd3c2e01625ef819ec5a.jpeg@f_auto?token=c246b2386f259a009bceb71e2dab174f","菜谱/7.txt"));
        list.add(new GongNueModel("美食大全","分享7道鱼做法，好吃又下饭，营养丰富好消化","https://pics5.baidu.com/feed/e4dde71190ef76c66b8c49d36af8bcf5ad5167ee.jpeg@f_auto?token=fc638ab0e4db4dc7960d936098690ace","菜谱/8.txt"));
        list.add(new GongNueModel("美食大全","鱼肉这6种做法最好吃，我家每周都吃，鱼肉滑嫩美味，不比饭店差","https://pics7.baidu.com/feed/0b55b319ebc4b745f806e862b73a7e198b82150c.jpeg@f_auto?token=5d876492410286b388ea585baff33a0a","菜谱/9.txt"));
        list.add(new GongNueModel("美食大全","分享10道年夜饭必备鱼的做法，寓意“年年有余”，做法简单又大气","https://pics4.baidu.com/feed/b90e7bec54e736d1f92dcc74f82f9ccdd562691b.jpeg@f_auto?token=89288420f85a4eda15fa53d0e848bf49","菜谱/10.txt"));
        return list;

    }


}
