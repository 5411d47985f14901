/*
 * Writes a check-in as a flat JSON object with the restaurant id, the user id and the date, in
 * place of the full nested objects.
 */
package com.dranora.model.json;

import com.dranora.model.Checkin;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

public class CheckinSerializer extends SerializerBase<Checkin>{

	public CheckinSerializer() {
		super(Checkin.class);
	}

	@Override
	public void serialize(Checkin checkin, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {
		jgen.writeStartObject();				
		// Restaurant and user must be non-null, since their ids are read without checks.
		provider.defaultSerializeField("restaurantId", checkin.getRestaurant().getId(), jgen);
		provider.defaultSerializeField("userId", checkin.getUser().getId(), jgen);
		provider.defaultSerializeField("date", checkin.getDate(), jgen);
		jgen.writeEndObject();
	}

}
