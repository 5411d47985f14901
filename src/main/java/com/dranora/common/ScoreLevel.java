/*
 * Buckets a numeric score into six tiers with half-open ranges, where min is included and max is
 * excluded.
 */
package com.dranora.common;

public enum ScoreLevel {
	TIER1(-Double.MAX_VALUE,2.0),
	TIER2(2.0,4.0),
	TIER3(4.0,6.0),
	TIER4(6.0,8.0),
	TIER5(8.0,9.0),
	TIER6(9.0,Double.MAX_VALUE);
	
	private Double min;
	private Double max;
	
	private ScoreLevel(Double min, Double max){
		this.min=min;
		this.max=max;
	}
	
	/**
	 * Returns null for null input; a boundary value belongs to the higher tier, so 4.0 gives TIER3
	 * and 3.99 gives TIER2.
	 */
	public static ScoreLevel getTier(Double qualification){
		if(qualification!=null){
			for(ScoreLevel level : values()){
				if(qualification>=level.min && qualification<level.max)
					return level;
			}
		}
		
		return null;
	}
	

}
