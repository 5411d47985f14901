/*
 * Splits prices into four numbered tiers, each with a display label and an inclusive min-max
 * range; getTier looks a tier up by its number and getTierByPrice by an amount.
 */
package com.dranora.common;

public enum PriceLevel {
	TIER1("Hasta $6.000",1,0,6000),
	TIER2("$6.000 a $10.000",2,6001,10000),
	TIER3("$10.000 a $15.000",3,10001,15000),
	/**
	 * Ranges are inclusive and meet on whole numbers, so 6000 falls in TIER1 and 6001 in TIER2,
	 * while TIER4 reaches up to Integer.MAX_VALUE.
	 */
	TIER4("Más de $15.000",4,15001,Integer.MAX_VALUE);
	
	private String name;
	private Integer level;
	private Integer minValue;
	private Integer maxValue;
	
	private PriceLevel(String name,Integer level,Integer minValue,Integer maxValue) {
		this.name = name;
		this.level = level;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public String getName() {
		return name;
	}

	public Integer getLevel() {
		return level;
	}

	public Integer getMinValue() {
		return minValue;
	}

	public Integer getMaxValue() {
		return maxValue;
	}
	
	/**
	 * Accepts 1 to 4; any other number leaves priceLevel unset and returns null.
	 */
	public static PriceLevel getTier(Integer tier){
		PriceLevel priceLevel = null;
		
		switch (tier) {
			case 1:
				priceLevel = TIER1;
			break;
			
			case 2:
				priceLevel = TIER2;
			break;
			
			case 3:
				priceLevel = TIER3;
			break;
			
			case 4:
				priceLevel = TIER4;
			break;

		default:
			break;
		}
		
		return priceLevel;
	}
	
	/**
	 * Scans the tiers in declaration order and returns the first whose inclusive range holds the
	 * price; a negative price matches none and returns null.
	 */
	public static PriceLevel getTierByPrice(Integer price){
		PriceLevel priceLevel = null;
		
		for(PriceLevel pLevel : PriceLevel.values()){
			if(price>=pLevel.getMinValue() && price<=pLevel.getMaxValue()){
				priceLevel = pLevel;
				break;
			}
		}
		
		return priceLevel;		
	}
	
	/**
	 * Returns the label rather than the constant name, so concatenation shows "Hasta $6.000" while
	 * valueOf still needs "TIER1".
	 */
	public String toString(){
		return this.name;
	}
}
