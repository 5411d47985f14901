/*
 * Writes a dish as flat JSON: its own id, name, price, image, qualification and distance, plus the
 * restaurant and user reduced to restaurantId and userId.
 */
package com.dranora.model.json;

import com.dranora.model.Dish;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

public class DishSerializer extends SerializerBase<Dish>{

	public DishSerializer() {
		super(Dish.class);
	}

	@Override
	public void serialize(Dish dish, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {
		jgen.writeStartObject();	
		
		provider.defaultSerializeField("id", dish.getId(), jgen);
		provider.defaultSerializeField("name", dish.getName(), jgen);
		provider.defaultSerializeField("price", dish.getPrice(), jgen);
		provider.defaultSerializeField("image", dish.getImage(), jgen);
		// Restaurant and user must be set; a dish missing either cannot be written here.
		provider.defaultSerializeField("restaurantId", dish.getRestaurant().getId(), jgen);
		provider.defaultSerializeField("userId", dish.getUser().getId(), jgen);
		provider.defaultSerializeField("qualification", dish.getQualification(), jgen);
		provider.defaultSerializeField("distance", dish.getDistance(), jgen);
		
		jgen.writeEndObject();
	}

}
