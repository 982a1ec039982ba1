// Stand-in for the Baidu Map SDK's DrivingRoutePlanOption: the two ends of a driving route.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	PlanNode m_From;
	PlanNode m_To;

	public DrivingRoutePlanOption from(PlanNode from) {
		m_From = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		m_To = to;
		return this;
	}
}
