/*
 * Holds the UI strings in three parallel lists, one per language. The static block fills them
 * once, and each entry is looked up by its number. getString reads the default locale on each call
 * to choose which list to read from.
 */
package com.telmerex.imusic.module.online_2.view;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 语言切换
 */
public class Language_switch {
	
	/**
	 * The three lists share positions: an entry's index is its string number, and addString writes
	 * to all three so they stay the same length.
	 */
	private static ArrayList<String> chi = new ArrayList<String>();
	private static ArrayList<String> indo = new ArrayList<String>();
	private static ArrayList<String> eng = new ArrayList<String>();
	static {
		// 请在此添加数据。以addString(index, chi, indo, eng)的数据添加。
		// 若只有一种语言的,其他语言随便填写.
		addString(0, "","","");//第0条数据为空,不能删除
		addString(1, "","","");//第1条数据为空,不能删除
		addString(2, "请输入歌曲名或歌手名", "请输入歌曲名或歌手名", "请输入歌曲名或歌手名");
		addString(3, "请填写搜索关键字", "请填写搜索关键字", "请填写搜索关键字");
		addString(4, "搜索结果","搜索结果","搜索结果");
		addString(5, "搜索到相关歌曲20个", "搜索到相关歌曲20个", "搜索到相关歌曲20个");
		addString(6, "点击返回", "点击返回", "点击返回");
		addString(7, "抱歉,没找到相关歌曲,请修改关键词重试!", "抱歉,没找到相关歌曲,请修改关键词重试!", "抱歉,没找到相关歌曲,请修改关键词重试!");
		addString(8, "不能播放该曲目","不能播放该曲目","不能播放该曲目");
		
		// %1$s and %2$s are positional placeholders that getString returns unfilled. For example,
		// String.format(text, "abc", "5") puts abc at %1$s and 5 at %2$s.
		addString(9, "搜索到\"%1$s\"相关歌曲%2$s首", "搜索到\"%1$s\"相关歌曲%2$s首", "搜索到\"%1$s\"相关歌曲%2$s首");
		addString(10, "轻触开始", "轻触开始", "轻触开始");
		addString(11, "数据传输出错啦,请重试!", "数据传输出错啦,请重试!", "数据传输出错啦,请重试!");
		addString(12, "栏目标题", "栏目标题", "栏目标题");
		
		addString(13, "栏目描述", "栏目描述", "栏目描述");
		addString(14, "未知", "Tidak\u00a0diketahui", "未知");
		addString(15, "立即订购", "立即订购", "立即订购");
		addString(16, "无法识别资源,请退出后重试", "无法识别资源,请退出后重试", "无法识别资源,请退出后重试");
		addString(17, "标题", "标题", "标题");
		
		addString(18, "播放全部", "播放全部", "播放全部");
		addString(19, "没有可播放的歌曲", "没有可播放的歌曲", "没有可播放的歌曲");
		addString(20, "订购音乐盒后,需每月支付对应价格的信息费.\n每月由系统自动更换音乐盒中的铃声.", 
				"订购音乐盒后,需每月支付对应价格的信息费.\n每月由系统自动更换音乐盒中的铃声.",
				"订购音乐盒后,需每月支付对应价格的信息费.\n每月由系统自动更换音乐盒中的铃声.");
		addString(21, "人气:  价格:", "人气:  价格:", "人气:  价格:");
		
		addString(22, "【温馨提示】", "【温馨提示】", "【温馨提示】");
		addString(23, "试听", "Audisi", "试听");
		addString(24, "订购", "订购", "订购");
		addString(25, "音乐盒当前彩铃", "音乐盒当前彩铃", "音乐盒当前彩铃");
		addString(26, "人气:%1$s价格:%2$s", "人气:%1$s价格:%2$s", "人气:%1$s价格:%2$s");
		addString(27, "加载中...", "Loading...", "加载中...");
		
		
		addString(28, "播放歌曲", "Mainkan musik", "播放歌曲");
		addString(29, "添加到...", "Tambah ke...", "添加到...");
		addString(30, "分享", "Bagikan", "分享");
		addString(31, "彩铃试听", "彩铃试听", "彩铃试听");
		addString(32, "振铃试听", "Dering audisi", "振铃试听");
		addString(33, "歌曲下载", "Download lagu", "歌曲下载");
		addString(34, "加载功能失败", "加载功能失败", "加载功能失败");
		addString(35, "未识别的功能", "未识别的功能", "未识别的功能");
		addString(36, "首", "buah", "首");
		addString(37, "测试插件", "测试插件", "测试插件");
		addString(38, "搜索", "搜索", "搜索");
	}
	
	/**
	 * 获取手机语言种类.
	 * @return
	 */
	private static String getLanguageStyle(){
		String language=Locale.getDefault().getLanguage();
		return language;
	}
	
	/**
	 * Indices must arrive in order from 0 with no gaps. ArrayList.add(index, value) throws
	 * IndexOutOfBoundsException when index is greater than the current size, and a repeated index
	 * shifts later entries up by one.
	 */
	private static void addString(int index, String cn_string,String in_string, String en_string) {
		chi.add(index, cn_string);
		indo.add(index, in_string);
		eng.add(index, en_string);
	}
	/**
	 * 获取显示的语句
	 * @param str_index 文字流水号
	 * @return
	 */
	public static String getString(Integer str_index) {
		// An index outside 0 to 38 throws IndexOutOfBoundsException, and a null Integer throws
		// NullPointerException when it is unboxed.
		String result = "";
		// "in" selects the second list and "zh" the first; any other code falls back to the third.
		if(getLanguageStyle().equals("in")){
			result = indo.get(str_index);
		}else if(getLanguageStyle().equals("zh")){
			result = chi.get(str_index);
		}else{
			result = eng.get(str_index);
		}
		return result;
	}
}
