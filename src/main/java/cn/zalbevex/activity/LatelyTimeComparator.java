package cn.zalbevex.activity;

import java.util.Comparator;

import cn.zalbevex.bean.ReadRecord;

final class LatelyTimeComparator implements Comparator<Object> {

	final LatelyActivity activity;

	LatelyTimeComparator(LatelyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		ReadRecord l = (ReadRecord) lhs;
		ReadRecord r = (ReadRecord) rhs;
		long leftTime = Long.valueOf(l.getTime());
		long rightTime = Long.valueOf(r.getTime());
		return (int) (rightTime - leftTime);
	}

}
