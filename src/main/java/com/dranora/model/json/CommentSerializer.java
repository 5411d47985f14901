/*
 * Writes a comment as JSON with a trimmed restaurant (its id, the chain's id and name, the
 * location's id and name), a public user summary, the date, the description and comment text, and
 * the image or null. Each object opened with writeObjectFieldStart is closed with writeEndObject
 * in reverse order, so chain and location end up nested inside restaurant, and user follows as a
 * sibling.
 */
package com.dranora.model.json;

import com.dranora.model.Comment;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

public class CommentSerializer extends SerializerBase<Comment>{

	public CommentSerializer() {
		super(Comment.class);
	}


	@Override
	public void serialize(Comment comment, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {

			jgen.writeStartObject();
			
			provider.defaultSerializeField("id", comment.getId(), jgen);
			// Restaurant, its chain, its location and the user must all be non-null, since each is
			// read without a check.
			jgen.writeObjectFieldStart("restaurant");
			provider.defaultSerializeField("id", comment.getRestaurant().getId(), jgen);
			jgen.writeObjectFieldStart("chain");
			provider.defaultSerializeField("id", comment.getRestaurant().getChain().getId(), jgen);
			provider.defaultSerializeField("name", comment.getRestaurant().getChain().getName(), jgen);
			jgen.writeEndObject();
			jgen.writeObjectFieldStart("location");
			provider.defaultSerializeField("id", comment.getRestaurant().getLocation().getId(), jgen);
			provider.defaultSerializeField("name", comment.getRestaurant().getLocation().getName(), jgen);
			jgen.writeEndObject();
			// Closes the restaurant object after its chain and location children; dropping or
			// moving an end call would shift the later fields into the wrong object.
			jgen.writeEndObject();
			jgen.writeObjectFieldStart("user");
			provider.defaultSerializeField("id", comment.getUser().getId(), jgen);
			provider.defaultSerializeField("name", comment.getUser().getName(), jgen);
			provider.defaultSerializeField("profilePhotoUrl", comment.getUser().getProfilePhotoUrl(), jgen);
			provider.defaultSerializeField("nickName", comment.getUser().getNickName(), jgen);
			provider.defaultSerializeField("publishRealName", comment.getUser().getPublishRealName(), jgen);
			jgen.writeEndObject();
			provider.defaultSerializeField("date", comment.getDate(), jgen);
			provider.defaultSerializeField("description", comment.getDescription(), jgen);
			provider.defaultSerializeField("comment", comment.getComment(), jgen);
			
			// A missing image still writes an explicit "image": null, so the key is always
			// present; a missing image date is handled the same way.
			if(comment.getImage()!=null){
				jgen.writeObjectFieldStart("image");
				provider.defaultSerializeField("id", comment.getImage().getId(), jgen);
				if(comment.getImage().getDate()!=null)
					provider.defaultSerializeField("date", comment.getImage().getDate(), jgen);
				else
					jgen.writeNullField("date");
				
				provider.defaultSerializeField("filename", comment.getImage().getFilename(), jgen);
				provider.defaultSerializeField("thumbnail", comment.getImage().getThumbnail(), jgen);
				jgen.writeEndObject();
			}
			else
				jgen.writeNullField("image");

			jgen.writeEndObject();
		
	}

}
