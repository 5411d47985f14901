/*
 * Writes a dish rating as one flat JSON object: the dish id, the user id, the score, the comment
 * text and the date, with the dish and user replaced by their ids.
 */
package com.dranora.model.json;

import com.dranora.model.DishQualification;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

/**
 * @brief Serializer specific for the DishQualification object
 */
public class DishQualificationSerializer extends SerializerBase<DishQualification>{

	/**
	 * Writes a flat object keyed by dish id; the dish and user must be non-null.
	 */
	public DishQualificationSerializer() {
		super(DishQualification.class);
	}

	@Override
	public void serialize(DishQualification dishQualification, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {
		jgen.writeStartObject();
		provider.defaultSerializeField("dishId", dishQualification.getDish().getId(), jgen);
		provider.defaultSerializeField("userId", dishQualification.getUser().getId(), jgen);
		// The score, comment and date go through the provider's default serializers, so their JSON
		// form follows the mapper's configuration.
		provider.defaultSerializeField("qualification", dishQualification.getQualification(), jgen);
		provider.defaultSerializeField("comment", dishQualification.getComment(), jgen);
		provider.defaultSerializeField("date", dishQualification.getDate(), jgen);
		jgen.writeEndObject();
	}
}
