/*
 * Writes a Schedule as JSON with its id, the days as Calendar constant names, the four times and
 * restaurantId; ScheduleDeserializer reads this shape back.
 */
package com.dranora.model.json;

import com.dranora.model.Schedule;

import java.io.IOException;
import java.util.Calendar;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

public class ScheduleSerializer extends SerializerBase<Schedule>{

	public ScheduleSerializer() {
		super(Schedule.class);
	}

	@Override
	public void serialize(Schedule schedule, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonGenerationException {
			jgen.writeStartObject();			
			
			provider.defaultSerializeField("id", schedule.getId(), jgen);
			
			// Days are written in the set's iteration order; a number that is not a Calendar
			// weekday constant is skipped, so the array can be shorter than the set.
			jgen.writeArrayFieldStart("days");
			for(Integer day : schedule.getDays()){
				switch (day) {
				case Calendar.MONDAY:
					jgen.writeString("MONDAY");
					break;
					
				case Calendar.TUESDAY:
					jgen.writeString("TUESDAY");
					break;
					
				case Calendar.WEDNESDAY:
					jgen.writeString("WEDNESDAY");
					break;
					
				case Calendar.THURSDAY:
					jgen.writeString("THURSDAY");
					break;
					
				case Calendar.FRIDAY:
					jgen.writeString("FRIDAY");
					break;

				case Calendar.SATURDAY:
					jgen.writeString("SATURDAY");
					break;
					
				case Calendar.SUNDAY:
					jgen.writeString("SUNDAY");
					break;

				default:
					break;
				}					
			}
			jgen.writeEndArray();
			
			// The deserializer parses these values with Time.valueOf, so they must reach the JSON
			// as hh:mm:ss text.
			provider.defaultSerializeField("minTimePrimary", schedule.getMinTimePrimary(), jgen);
			provider.defaultSerializeField("maxTimePrimary", schedule.getMaxTimePrimary(), jgen);
			provider.defaultSerializeField("minTimeSecondary", schedule.getMinTimeSecondary(), jgen);
			provider.defaultSerializeField("maxTimeSecondary", schedule.getMaxTimeSecondary(), jgen);
			
			// Restaurant must be set; only its id is written.
			provider.defaultSerializeField("restaurantId", schedule.getRestaurant().getId(), jgen);
						
			jgen.writeEndObject();	

	}

}
