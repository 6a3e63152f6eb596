/*
 * Mutable holder of four on/off flags about index transfer, all set by the constructor and each
 * changed one at a time through its own setter.
 */
package yacy.datatypes;

public class IndexTransferProps {

	/**
	 * Constructor order is distribution, distribution while crawling, receive, receive matching
	 * blacklist.
	 */
	private boolean distr, distrWhileCrawling, recv, recvBlacklist;
	
	public IndexTransferProps(boolean distribution, boolean distributionWhileCrawling, boolean receive, boolean receiveMatchBlacklist) {
		distr = distribution;
		distrWhileCrawling = distributionWhileCrawling;
		recv = receive;
		recvBlacklist = receiveMatchBlacklist;
	}
	
	public boolean isDistributionEnabled() {
		return distr;
	}
	
	public boolean isDistributionWhileCrawlingEnabled() {
		return distrWhileCrawling;
	}
	
	public boolean isReceiveEnabled() {
		return recv;
	}
	
	public boolean isReceiveMatchBlacklistEnabled() {
		return recvBlacklist;
	}
	
	public void setDistribution(boolean enabled) {
		distr = enabled;
	}
	
	public void setDistributionWhileCrawling(boolean enabled) {
		distrWhileCrawling = enabled;
	}
	
	public void setReceive(boolean enabled) {
		recv = enabled;
	}
		
	public void setReceiveMatchBlacklist(boolean enabled) {
		recvBlacklist = enabled;
	}
	
}
