/*
 * Writes a restaurant rating as JSON: a trimmed restaurant with the id and name of its chain and
 * location, a public user summary, the date, then the ambient, service, food and price scores and
 * the recommended flag. The restaurant and user blocks use the same keys and nesting as in
 * CommentSerializer.
 */
package com.dranora.model.json;

import com.dranora.model.Qualification;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

public class QualificationSerializer extends SerializerBase<Qualification>{

	public QualificationSerializer() {
		super(Qualification.class);
	}

	@Override
	public void serialize(Qualification qualification, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {

		jgen.writeStartObject();
		// Restaurant, chain, location and user are read without null checks, so all of them must
		// be set.
		jgen.writeObjectFieldStart("restaurant");
		provider.defaultSerializeField("id", qualification.getRestaurant().getId(), jgen);
		jgen.writeObjectFieldStart("chain");
		provider.defaultSerializeField("id", qualification.getRestaurant().getChain().getId(), jgen);
		provider.defaultSerializeField("name", qualification.getRestaurant().getChain().getName(), jgen);
		jgen.writeEndObject();
		jgen.writeObjectFieldStart("location");
		provider.defaultSerializeField("id", qualification.getRestaurant().getLocation().getId(), jgen);
		provider.defaultSerializeField("name", qualification.getRestaurant().getLocation().getName(), jgen);
		jgen.writeEndObject();
		// Closes restaurant after its chain and location children; each end call must stay paired
		// with its writeObjectFieldStart, or the remaining fields land inside the wrong object.
		jgen.writeEndObject();
		jgen.writeObjectFieldStart("user");
		provider.defaultSerializeField("id", qualification.getUser().getId(), jgen);
		provider.defaultSerializeField("name", qualification.getUser().getName(), jgen);
		provider.defaultSerializeField("profilePhotoUrl", qualification.getUser().getProfilePhotoUrl(), jgen);
		provider.defaultSerializeField("nickName", qualification.getUser().getNickName(), jgen);
		provider.defaultSerializeField("publishRealName", qualification.getUser().getPublishRealName(), jgen);
		jgen.writeEndObject();
		provider.defaultSerializeField("date", qualification.getDate(), jgen);
		// The scores are written through their default serializers and are neither checked nor
		// scaled here.
		provider.defaultSerializeField("ambient", qualification.getAmbient(), jgen);
		provider.defaultSerializeField("service", qualification.getService(), jgen);
		provider.defaultSerializeField("food", qualification.getFood(), jgen);
		provider.defaultSerializeField("price", qualification.getPrice(), jgen);
		provider.defaultSerializeField("recommended", qualification.getRecommended(), jgen);
		jgen.writeEndObject();

	}

}
