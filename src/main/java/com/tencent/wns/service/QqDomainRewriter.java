/*
 * Report filter that appends ".qq" to report field 10 when WnsGlobal recognises that value as a QQ
 * domain.
 */
package com.tencent.wns.service;

import ralraro.report.ReportBuilder;
import ralraro.report.ReportFilter;

final class QqDomainRewriter implements ReportFilter {

	@Override
	public ReportBuilder filter(ReportBuilder builder) {
		String webHostname = builder.get(10);
		if (WnsGlobal.isQqDomain(webHostname)) {
			builder.put(10, webHostname + ".qq");
		}
		return builder;
	}
	
}
