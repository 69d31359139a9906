package com.calvera.bean;

/**
 * The constructor takes its arguments as type, name, jump, iconInt, leftIcon, so jump comes before
 * iconInt even though the fields are declared the other way round.
 */
public class SettingDataBean {

	public int type;
	public String name;
	public int iconInt;
	public int jump;
	public int leftIcon;

	/**
	 * 
	 * @param type 类型
	 * @param name 内容
	 * @param jump 是否有跳转
	 * @param iconInt 图片资源Id
	 */
	public SettingDataBean(int type, String name, int jump, int iconInt,int leftIcon) {
		this.type = type;
		this.name = name;
		this.jump = jump;
		this.iconInt = iconInt;
		this.leftIcon = leftIcon;
	}

}
