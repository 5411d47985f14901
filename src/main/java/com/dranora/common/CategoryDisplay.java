/*
 * Maps each listing category key to its Spanish display label, which getName returns.
 */
package com.dranora.common;

public enum CategoryDisplay {
	ranking_food("Mejor comida"),
	ranking_ambient("Mejor ambiente"),
	ranking_service("Mejor servicio"),
	ranking_price("Menor precio"),
	ranking_popularity("Más populares"),
	ranking_visits("Más vistos"),
	ranking("Mejores"),
	type("Cocina"),
	location("Área"), 
	feature("Comodidad"),
	letter("Inicial"), 
	all("Todos"),
	search("Búsqueda"),
	restaurant("Restaurante"),
	dish("Plato"),
	nearby("Más cercanos");
	
	private String name;

	private CategoryDisplay(String Name) {
		name = Name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The label lives on a shared enum constant, so a change made here is seen by every caller in
	 * the JVM until it is set again.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
