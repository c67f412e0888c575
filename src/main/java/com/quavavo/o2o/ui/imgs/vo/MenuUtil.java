/*
 * Builds three fixed filter menus as trees of MenuItem groups and children, and keeps and reads
 * their selection state. Each builder returns a new list of groups, and each group's children
 * begin with a "不限" entry at position 0 that is passed true as its last argument, followed by
 * options carrying a string id. upDataMenu takes an id, marks the matching child selected and
 * stores that child's list position on the group as selIndex. getTitle and getTypeTexts then read
 * selIndex back to produce display text, and both treat 0 as "no choice". So upDataMenu must run
 * on a group before the readers can report anything other than the "不限" state.
 */
package com.quavavo.o2o.ui.imgs.vo;

import android.text.TextUtils;

import com.selsavex.decoration.R;

import java.util.ArrayList;
import java.util.List;

public class MenuUtil {

    /**
     * Collects the title of the chosen child of every group, in group order, and joins them with
     * commas. For example, if the type group has selIndex 3 and the price group has selIndex 0,
     * the area group is skipped too and the result is "KTV". Groups with no choice add nothing, so
     * all-unset groups or an empty list give an empty string.
     */
    public static String getTypeTexts(List<MenuItem> parents){
        // 4 is only the starting capacity; the list grows if more groups have a choice.
        List<String> texts = new ArrayList<>(4);
        for(MenuItem parent : parents){
            int index = parent.getSelIndex();
            // Index 0 is the "不限" entry, so only a real option contributes a title.
            if(index > 0){
                texts.add(parent.getChildes().get(index).getTitle());
            }
        }
        // TextUtils.join puts the separator only between elements, so a single choice has no
        // comma.
        return TextUtils.join(",", texts.toArray(new String[0]));
    }

    /**
     * 有选择，返回被选择的子元素的title
     * 无选择，返回父元素的title
     */
    public static String getTitle(MenuItem father){
        // Starts from the group's own title, so a group with selIndex 0 or no children shows its
        // label, e.g. "造价", while selIndex 2 on that group shows "5-10万".
        String ret = father.getTitle();
        int index = father.getSelIndex();
        // The child list is checked for null and emptiness before it is read, unlike in
        // getTypeTexts, which reads it without these checks.
        if(index > 0
                && father.getChildes() != null
                && father.getChildes().size()>0){
            ret = father.getChildes().get(index).getTitle();
        }
        return ret;
    }

    /**
     * Selects the child whose id equals childId and records its position on the group. A null or
     * empty childId leaves the group and its children unchanged. With childId "3937" on the type
     * group, selIndex becomes 3, child 3 is selected and every other child, including child 0, is
     * cleared. An id with no match clears all children, then reselects child 0 and leaves selIndex
     * at 0. The group must have at least one child, because child 0 is written at the end.
     */
    public static void upDataMenu(MenuItem father, String childId){
        if(!TextUtils.isEmpty(childId)){
            List<MenuItem> childes = father.getChildes();
            // Reset first so that an unmatched id leaves selIndex at 0 rather than at the previous
            // choice.
            father.setSelIndex(0);
            boolean matched = false;
            for(int i=0; i<childes.size(); ++i){
                MenuItem cur = childes.get(i);
                // Child 0 has an id of "" or null in every builder here, and childId is non-empty
                // at this point, so the "不限" entry never matches this comparison. Every child's
                // selected flag is overwritten, which clears the previous choice. If two children
                // shared an id, both would be marked and selIndex would keep the later position.
                boolean sel = TextUtils.equals(childId, cur.getsId());
                cur.setSelected(sel);
                if(sel){
                    // The loop index is stored on the group, where getTitle and getTypeTexts read
                    // it. It is a list position, so it stays valid only while the list order is
                    // unchanged.
                    father.setSelIndex(i);
                    matched = true;
                }
            }
            //必须选择一个(位置0或者其他所有都为false，则直接设置位置为0）
            childes.get(0).setSelected(!matched);
        }
    }

    /**
     * Builds the three groups type, price and area. The first int of each group equals its
     * position in the returned list, and each child's first int equals its list index. upDataMenu
     * stores the list index, not that int, so the two agree only while children are added in this
     * order.
     */
    public static List<MenuItem> getGZTMenu(){
        //type
        MenuItem type = new MenuItem(0, "类型");
        // This "不限" entry has an empty-string id, while the later groups use null. Neither can
        // match a non-empty childId in upDataMenu.
        type.getChildes().add(new MenuItem(0, "", "不限", true));
        type.getChildes().add(new MenuItem(1, "3935", "美容院"));
        type.getChildes().add(new MenuItem(2, "3936", "酒店"));
        type.getChildes().add(new MenuItem(3, "3937", "KTV"));
        type.getChildes().add(new MenuItem(4, "3938", "酒吧"));
        type.getChildes().add(new MenuItem(5, "3939", "美发"));
        type.getChildes().add(new MenuItem(6, "3940", "写字楼"));
        type.getChildes().add(new MenuItem(7, "3941", "办公室"));
        type.getChildes().add(new MenuItem(8, "3942", "宾馆"));
        type.getChildes().add(new MenuItem(9, "3943", "会所"));
        type.getChildes().add(new MenuItem(10, "3944", "咖啡厅"));
        type.getChildes().add(new MenuItem(11, "3945", "商铺"));
        type.getChildes().add(new MenuItem(12, "3946", "服装店"));
        type.getChildes().add(new MenuItem(13, "3947", "厂房"));
        type.getChildes().add(new MenuItem(14, "3948", "医院"));
        type.getChildes().add(new MenuItem(15, "3949", "图书馆"));
        type.getChildes().add(new MenuItem(16, "3950", "幼儿园"));
        type.getChildes().add(new MenuItem(17, "3951", "广场"));
        type.getChildes().add(new MenuItem(18, "3952", "公园"));
        type.getChildes().add(new MenuItem(19, "3953", "会议室"));
        type.getChildes().add(new MenuItem(20, "3954", "体育馆"));
        type.getChildes().add(new MenuItem(21, "3955", "其它"));

        //zaojia
        MenuItem zaojia = new MenuItem(1, "造价");
        // Boolean.TRUE is unboxed into the same flag that the literal true sets in the first
        // group.
        zaojia.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        zaojia.getChildes().add(new MenuItem(1, "3956", "0-5万"));
        zaojia.getChildes().add(new MenuItem(2, "3957", "5-10万"));
        zaojia.getChildes().add(new MenuItem(3, "3958", "10-15万"));
        zaojia.getChildes().add(new MenuItem(4, "3959", "15-30万"));
        zaojia.getChildes().add(new MenuItem(5, "3960", "30-50万"));
        zaojia.getChildes().add(new MenuItem(6, "3961", "50-100万"));
        zaojia.getChildes().add(new MenuItem(7, "3962", "100万以上"));

        //面积
        MenuItem area = new MenuItem(2, "面积");
        area.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        area.getChildes().add(new MenuItem(1, "3963", "30-60平米"));
        area.getChildes().add(new MenuItem(2, "3964", "60-90平米"));
        area.getChildes().add(new MenuItem(3, "3965", "90-120平米"));
        area.getChildes().add(new MenuItem(4, "3966", "120-140平米"));
        area.getChildes().add(new MenuItem(5, "3967", "140-200平米"));
        area.getChildes().add(new MenuItem(6, "3968", "200平米以上"));

        // A new list and new items are built on every call, so selection changes on one returned
        // menu never reach another.
        List<MenuItem> menu = new ArrayList<>(4);
        menu.add(type);
        menu.add(zaojia);
        menu.add(area);
        return menu;
    }

    /**
     * Builds four groups: room, layout, style and home shape. Their ids are a different set from
     * getMTMenu's, even for the same titles (客厅 is "1228" here and "2" there), so an id must be
     * applied to a menu from the same builder.
     */
    public static List<MenuItem> getTTMenu(){
        //空间
        MenuItem room = new MenuItem(0, "空间");
        room.getChildes().add(new MenuItem(0, "", "不限", true));
        room.getChildes().add(new MenuItem(1, "1228", "客厅"));
        room.getChildes().add(new MenuItem(2, "1229", "卧室"));
        room.getChildes().add(new MenuItem(3, "1230", "厨房"));
        room.getChildes().add(new MenuItem(4, "1231", "卫生间"));
        room.getChildes().add(new MenuItem(5, "1233", "餐厅"));
        room.getChildes().add(new MenuItem(6, "1234", "书房"));
        room.getChildes().add(new MenuItem(7, "1235", "阳台"));
        room.getChildes().add(new MenuItem(8, "1237", "玄关"));
        room.getChildes().add(new MenuItem(9, "1238", "门厅"));
        room.getChildes().add(new MenuItem(10, "1239", "儿童房"));
        room.getChildes().add(new MenuItem(11, "1241", "衣帽间"));
        room.getChildes().add(new MenuItem(12, "1236", "阁楼"));
        room.getChildes().add(new MenuItem(13, "1232", "主卫"));
        room.getChildes().add(new MenuItem(14, "1242", "阳光房"));
        room.getChildes().add(new MenuItem(15, "1243", "地下室"));
        room.getChildes().add(new MenuItem(16, "1244", "露台"));
        room.getChildes().add(new MenuItem(17, "1245", "储藏室"));

        //布局
        MenuItem part = new MenuItem(1, "布局");
        // Children are listed in display order, not id order; upDataMenu matches by id, so
        // reordering them only changes the stored selIndex.
        part.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        part.getChildes().add(new MenuItem(1, "1248", "电视背景墙"));
        part.getChildes().add(new MenuItem(2, "1264", "吊顶"));
        part.getChildes().add(new MenuItem(3, "1255", "隔断"));
        part.getChildes().add(new MenuItem(4, "1247", "背景墙"));
        part.getChildes().add(new MenuItem(5, "1262", "飘窗"));
        part.getChildes().add(new MenuItem(6, "1263", "吧台"));
        part.getChildes().add(new MenuItem(7, "1249", "沙发背景墙"));
        part.getChildes().add(new MenuItem(8, "1265", "楼梯"));
        part.getChildes().add(new MenuItem(9, "1250", "卧室背景墙"));
        part.getChildes().add(new MenuItem(10, "1259", "过道"));
        part.getChildes().add(new MenuItem(11, "1252", "餐厅背景墙"));
        part.getChildes().add(new MenuItem(12, "1253", "照片墙"));
        part.getChildes().add(new MenuItem(13, "1251", "床头软包"));
        part.getChildes().add(new MenuItem(14, "1261", "工作区"));
        part.getChildes().add(new MenuItem(15, "1268", "庭院"));
        part.getChildes().add(new MenuItem(16, "1256", "客厅隔断"));
        part.getChildes().add(new MenuItem(17, "1254", "手绘墙"));
        part.getChildes().add(new MenuItem(18, "1258", "走廊"));
        part.getChildes().add(new MenuItem(19, "1260", "客厅过道"));
        part.getChildes().add(new MenuItem(20, "1267", "花园"));
        part.getChildes().add(new MenuItem(21, "1266", "地台"));

        //风格
        MenuItem style = new MenuItem(2, "风格");
        style.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        style.getChildes().add(new MenuItem(1, "1198", "简约"));
        style.getChildes().add(new MenuItem(2, "1200", "欧式"));
        style.getChildes().add(new MenuItem(3, "1199", "田园"));
        style.getChildes().add(new MenuItem(4, "1208", "中式"));
        style.getChildes().add(new MenuItem(5, "1204", "地中海"));
        style.getChildes().add(new MenuItem(6, "1206", "宜家"));
        style.getChildes().add(new MenuItem(7, "1203", "现代简约"));
        style.getChildes().add(new MenuItem(8, "1201", "北欧"));
        style.getChildes().add(new MenuItem(9, "1213", "简欧"));
        style.getChildes().add(new MenuItem(10, "1205", "混搭"));
        style.getChildes().add(new MenuItem(11, "1210", "新古典"));
        style.getChildes().add(new MenuItem(12, "1209", "美式乡村"));
        style.getChildes().add(new MenuItem(13, "1202", "美式"));
        style.getChildes().add(new MenuItem(14, "1211", "日式"));
        style.getChildes().add(new MenuItem(15, "1212", "loft"));
        style.getChildes().add(new MenuItem(16, "1207", "东南亚"));

        //户型
        MenuItem homeShape = new MenuItem(3, "户型");
        homeShape.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        homeShape.getChildes().add(new MenuItem(1, "1170", "三居室"));
        homeShape.getChildes().add(new MenuItem(2, "1169", "二居室"));
        homeShape.getChildes().add(new MenuItem(3, "1164", "小户型"));
        homeShape.getChildes().add(new MenuItem(4, "1166", "复式"));
        homeShape.getChildes().add(new MenuItem(5, "1167", "别墅"));
        homeShape.getChildes().add(new MenuItem(6, "1168", "一居室"));
        homeShape.getChildes().add(new MenuItem(7, "1172", "四房"));
        homeShape.getChildes().add(new MenuItem(8, "1165", "公寓"));
        homeShape.getChildes().add(new MenuItem(9, "1171", "跃层"));
        homeShape.getChildes().add(new MenuItem(10, "1173", "四房以上"));

        // The group order here is the order getTypeTexts uses when joining titles.
        List<MenuItem> menu = new ArrayList<>(4);
        menu.add(room);
        menu.add(part);
        menu.add(style);
        menu.add(homeShape);
        return menu;
    }

    /**
     * Builds four groups: room, part, style and color. Some ids repeat values used in getTTMenu
     * (such as "1253", "1265" and "1213"), while others are unique to this menu.
     */
    public static List<MenuItem> getMTMenu(){
        //空间
        MenuItem room = new MenuItem(0, "空间");
        room.getChildes().add(new MenuItem(0, "", "不限", true));
        room.getChildes().add(new MenuItem(1, "2", "客厅"));
        room.getChildes().add(new MenuItem(2, "11", "卧室"));
        room.getChildes().add(new MenuItem(3, "28", "卫生间"));
        room.getChildes().add(new MenuItem(4, "12", "厨房"));
        room.getChildes().add(new MenuItem(5, "34", "餐厅"));
        room.getChildes().add(new MenuItem(6, "74", "阳台"));
        room.getChildes().add(new MenuItem(7, "44", "儿童房"));
        room.getChildes().add(new MenuItem(8, "90", "玄关"));
        room.getChildes().add(new MenuItem(9, "39", "书房"));
        room.getChildes().add(new MenuItem(10, "51", "衣帽间"));
        room.getChildes().add(new MenuItem(11, "127", "花园"));
        room.getChildes().add(new MenuItem(12, "79", "阁楼"));

        //局部
        MenuItem part = new MenuItem(1, "局部");
        part.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        part.getChildes().add(new MenuItem(1, "64", "电视背景墙"));
        part.getChildes().add(new MenuItem(2, "149", "吊顶"));
        part.getChildes().add(new MenuItem(3, "159", "隔断"));
        part.getChildes().add(new MenuItem(4, "705", "窗帘"));
        part.getChildes().add(new MenuItem(5, "170", "吧台"));
        part.getChildes().add(new MenuItem(6, "101", "飘窗"));
        part.getChildes().add(new MenuItem(7, "1253", "照片墙"));
        part.getChildes().add(new MenuItem(8, "1265", "楼梯"));
        part.getChildes().add(new MenuItem(9, "660", "榻榻米"));
        part.getChildes().add(new MenuItem(10, "1277", "壁纸"));
        part.getChildes().add(new MenuItem(11, "642", "橱柜"));
        part.getChildes().add(new MenuItem(12, "651", "沙发"));
        part.getChildes().add(new MenuItem(13, "652", "衣柜"));
        part.getChildes().add(new MenuItem(14, "655", "鞋柜"));
        part.getChildes().add(new MenuItem(15, "738", "浴室柜"));
        part.getChildes().add(new MenuItem(16, "659", "玄关柜"));
        part.getChildes().add(new MenuItem(17, "136", "过道"));
        part.getChildes().add(new MenuItem(18, "168", "地台"));
        part.getChildes().add(new MenuItem(19, "1251", "床头软包"));
        part.getChildes().add(new MenuItem(20, "66", "沙发背景墙"));
        part.getChildes().add(new MenuItem(21, "65", "卧室背景墙"));
        part.getChildes().add(new MenuItem(22, "67", "餐厅背景墙"));

        //风格
        MenuItem style = new MenuItem(2, "风格");
        style.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        style.getChildes().add(new MenuItem(1, "186", "简约"));
        style.getChildes().add(new MenuItem(2, "197", "现代"));
        style.getChildes().add(new MenuItem(3, "215", "中式"));
        style.getChildes().add(new MenuItem(4, "201", "欧式"));
        style.getChildes().add(new MenuItem(5, "243", "美式"));
        style.getChildes().add(new MenuItem(6, "255", "田园"));
        style.getChildes().add(new MenuItem(7, "228", "地中海"));
        style.getChildes().add(new MenuItem(8, "290", "东南亚"));
        style.getChildes().add(new MenuItem(9, "300", "新古典"));
        style.getChildes().add(new MenuItem(10, "280", "混搭"));
        style.getChildes().add(new MenuItem(11, "270", "宜家"));
        style.getChildes().add(new MenuItem(12, "212", "北欧"));
        style.getChildes().add(new MenuItem(13, "1213", "简欧"));
        style.getChildes().add(new MenuItem(14, "310", "日式"));
        style.getChildes().add(new MenuItem(15, "1209", "美式乡村"));

        //颜色
        MenuItem color = new MenuItem(3, "颜色");
        color.getChildes().add(new MenuItem(0, null, "不限", Boolean.TRUE));
        // Only color options pass two drawable resources, one plain and one with the _s suffix,
        // plus an explicit false flag. The "不限" entry above has no drawables. Some resource
        // numbers are not used, such as image_type_5 and image_type_9.
        color.getChildes().add(new MenuItem(1, "1294", "白色", R.drawable.image_type_1, R.drawable.image_type_1_s, false));
        color.getChildes().add(new MenuItem(2, "1307", "米色", R.drawable.image_type_2, R.drawable.image_type_2_s, false));
        color.getChildes().add(new MenuItem(3, "1302", "黄色", R.drawable.image_type_3, R.drawable.image_type_3_s, false));
        color.getChildes().add(new MenuItem(4, "1306", "橙色", R.drawable.image_type_4, R.drawable.image_type_4_s, false));
        color.getChildes().add(new MenuItem(5, "1300", "红色", R.drawable.image_type_6, R.drawable.image_type_6_s, false));
        color.getChildes().add(new MenuItem(6, "1299", "粉色", R.drawable.image_type_7, R.drawable.image_type_7_s, false));
        color.getChildes().add(new MenuItem(7, "1295", "绿色", R.drawable.image_type_8, R.drawable.image_type_8_s, false));
        color.getChildes().add(new MenuItem(8, "1303", "蓝色", R.drawable.image_type_10, R.drawable.image_type_10_s, false));
        color.getChildes().add(new MenuItem(9, "1298", "紫色", R.drawable.image_type_11, R.drawable.image_type_11_s, false));
        color.getChildes().add(new MenuItem(10, "1301", "黑色", R.drawable.image_type_12, R.drawable.image_type_12_s, false));
        color.getChildes().add(new MenuItem(11, "1304", "咖啡色", R.drawable.image_type_13, R.drawable.image_type_13_s, false));
        color.getChildes().add(new MenuItem(12, "1305", "灰色", R.drawable.image_type_14, R.drawable.image_type_14_s, false));
        color.getChildes().add(new MenuItem(13, "1311", "条纹", R.drawable.image_type_15, R.drawable.image_type_15_s, false));
        color.getChildes().add(new MenuItem(14, "1297", "原木色", R.drawable.image_type_16, R.drawable.image_type_16_s, false));
        color.getChildes().add(new MenuItem(15, "1310", "格子", R.drawable.image_type_17, R.drawable.image_type_17_s, false));

        // The last group added is color, so a chosen color appears last in getTypeTexts output.
        List<MenuItem> menu = new ArrayList<>(4);
        menu.add(room);
        menu.add(part);
        menu.add(style);
        menu.add(color);
        return menu;
    }
}
