/*
 * Behaves as SpecialActivity in every respect except topicType, which the constructor sets before
 * any lifecycle method runs.
 */
package cn.zalbevex.activity;

/**
 * 精品汉化: the second tab of OtherSpecialActivity. It shows the topic list as SpecialActivity
 * does, asking specialtopic_list for type "2" instead of "1".
 */
public class GroupActivity extends SpecialActivity {

	public GroupActivity() {
		super();
		topicType = "2";
	}
}
