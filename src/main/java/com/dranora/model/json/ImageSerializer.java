/*
 * Writes an image as JSON with its id, a public summary of the uploading user or null, the date or
 * null, the filename and the thumbnail.
 */
package com.dranora.model.json;

import com.dranora.model.Image;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

public class ImageSerializer extends SerializerBase<Image>{

	public ImageSerializer() {
		super(Image.class);
	}

	@Override
	public void serialize(Image image, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {
		// Any error in here is passed to the caller, so no half-written object goes unnoticed.
		try{
			jgen.writeStartObject();
			provider.defaultSerializeField("id", image.getId(), jgen);
			// An image without a user still emits "user": null, so the key is always present.
			if(image.getUser()!=null){
				jgen.writeObjectFieldStart("user");
				provider.defaultSerializeField("id", image.getUser().getId(), jgen);
				provider.defaultSerializeField("name", image.getUser().getName(), jgen);
				provider.defaultSerializeField("profilePhotoUrl", image.getUser().getProfilePhotoUrl(), jgen);
				provider.defaultSerializeField("nickName", image.getUser().getNickName(), jgen);
				provider.defaultSerializeField("publishRealName", image.getUser().getPublishRealName(), jgen);		
				jgen.writeEndObject();					
			}
			else
				jgen.writeNullField("user");
			if(image.getDate()!=null)
				provider.defaultSerializeField("date", image.getDate(), jgen);
			else
				jgen.writeNullField("date");
			provider.defaultSerializeField("filename", image.getFilename(), jgen);
			provider.defaultSerializeField("thumbnail", image.getThumbnail(), jgen);
			jgen.writeEndObject();
			
		}catch(Throwable ex){
			// Catching Throwable also turns runtime errors, such as a null pointer from a getter,
			// into the checked JsonGenerationException, with the original error kept as its cause.
			throw new JsonGenerationException(ex);
		}
	}

}
