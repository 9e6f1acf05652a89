package main;

/**
 * The game's dialogue, story and tutorial texts.
 */
public final class TextResources {

    // [1] sound question, [3] back to the main menu, [4] restart the level, [5] clear the
    // records, [6] the help page; [0] and [2] are not shown
    public static String[] dialogTexts = new String[]{
            "",
            "是否开启声音？",
            "",
            "是否返回主菜单？",
            "是否重新开始本关？",
            "是否清除所有记录？",
            "游戏帮助\n\n"
                    + "上、下键（2、8）：选择一行菜\n"
                    + "确认键（5）：取出这一行最前面的菜\n"
                    + "左软键：确定\n"
                    + "右软键：返回或暂停\n\n"
                    + "取出的菜会依次放到下方的菜道上。菜道全部放满时，如果菜都一样就会消除；"
                    + "不一样的菜会退回最下面一行，把其他的菜往上推。\n\n"
                    + "在时间用完以前消除所有的菜就能过关，剩余时间越多得分越高。"
                    + "有菜被推出最上面一行，或者时间用完，就会失败。\n\n"
                    + "过关得分：剩余秒数×10，另加关卡奖励。\n"
                    + "失败时总分创新高，会记入排行榜。\n\n"
                    + "暂停菜单：继续游戏、重新开始、声音开关、帮助、返回主菜单。"
    };

    // [0] a new game, before the map; [1] after a lost level; [2] after level 3; [3] after
    // level 11
    public static String[] storyTexts = new String[]{
            "小镇上新开了一家小饭馆。年轻的厨娘想成为最好的厨师，她要走遍各地的厨房，学会每一道菜。我们出发吧！",
            "时间不够了，客人都走了。没关系，整理一下厨房，再试一次吧！",
            "第一段旅程结束了，厨娘的手艺进步了很多。前面还有更大的厨房在等着她。",
            "厨娘已经学会了大部分的菜。最后的几家厨房最难，加油！"
    };

    // level 0: [0] at start, [1] next, [2] after the first dish is taken, [3], [4]
    public static String[] tutorialTexts = new String[]{
            "欢迎来到厨房！先来学习怎么做菜吧。",
            "用上、下键选择一行菜，按确认键取出这一行最前面的菜。",
            "取出的菜会放到下方的菜道上。",
            "菜道放满时，一样的菜会被消除，不一样的菜会退回最下面一行。",
            "在时间用完以前消除所有的菜就能过关。开始吧！"
    };
}
