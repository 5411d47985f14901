/*
 * Models one opening-hours entry of a restaurant: a set of weekday numbers taken from the
 * java.util.Calendar constants, a primary and a secondary time range, and the owning restaurant.
 * The Jackson annotations send JSON conversion through ScheduleSerializer and
 * ScheduleDeserializer, which turn the day numbers into Calendar constant names and back again.
 * toString renders a short Spanish label for display.
 */
package com.dranora.model;

import com.dranora.model.json.ScheduleDeserializer;
import com.dranora.model.json.ScheduleSerializer;

import java.io.Serializable;
import java.sql.Time;
import java.util.Calendar;
import java.util.Set;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonDeserialize(using = ScheduleDeserializer.class)
@JsonSerialize(using = ScheduleSerializer.class)
public class Schedule implements Serializable{
	private Long id;
	/**
	 * Holds Calendar weekday values; toString reads this set directly, so it must be set before
	 * the schedule is printed.
	 */
	private Set<Integer> days;
	/**
	 * All four times start at midnight, so a range that was never set prints as 00:00:00 -
	 * 00:00:00.
	 */
	private Time minTimePrimary = Time.valueOf("00:00:00");
	private Time maxTimePrimary = Time.valueOf("00:00:00");
	private Time minTimeSecondary = Time.valueOf("00:00:00");
	private Time maxTimeSecondary = Time.valueOf("00:00:00");
	private Restaurant restaurant;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Set<Integer> getDays() {
		return days;
	}

	public void setDays(Set<Integer> days) {
		this.days = days;
	}

	public Time getMinTimePrimary() {
		return minTimePrimary;
	}


	public void setMinTimePrimary(Time minTimePrimary) {
		this.minTimePrimary = minTimePrimary;
	}


	public Time getMaxTimePrimary() {
		return maxTimePrimary;
	}


	public void setMaxTimePrimary(Time maxTimePrimary) {
		this.maxTimePrimary = maxTimePrimary;
	}


	public Time getMinTimeSecondary() {
		return minTimeSecondary;
	}


	public void setMinTimeSecondary(Time minTimeSecondary) {
		this.minTimeSecondary = minTimeSecondary;
	}


	public Time getMaxTimeSecondary() {
		return maxTimeSecondary;
	}


	public void setMaxTimeSecondary(Time maxTimeSecondary) {
		this.maxTimeSecondary = maxTimeSecondary;
	}

	public Restaurant getRestaurant() {
		return restaurant;
	}

	public void setRestaurant(Restaurant restaurant) {
		this.restaurant = restaurant;
	}

	/**
	 * Builds the day abbreviations in fixed Monday-to-Sunday order, whatever the set order, and
	 * joins them with dashes. For example, days {SATURDAY, MONDAY} with 09:00 to 18:00 yields
	 * "Lu-Sa 09:00:00 - 18:00:00".
	 */
	public String toString(){
		String days = "";
		if(this.days.contains(Calendar.MONDAY))
			days = "Lu";
		if(this.days.contains(Calendar.TUESDAY))
			if(days.isEmpty())
				days = "Ma";
			else
				days+="-Ma";
		if(this.days.contains(Calendar.WEDNESDAY))
			if(days.isEmpty())
				days = "Mi";
			else
				days+="-Mi";
		if(this.days.contains(Calendar.THURSDAY))
			if(days.isEmpty())
				days = "Ju";
			else
				days+="-Ju";
		if(this.days.contains(Calendar.FRIDAY))
			if(days.isEmpty())
				days = "Vi";
			else
				days+="-Vi";
		if(this.days.contains(Calendar.SATURDAY))
			if(days.isEmpty())
				days = "Sa";
			else
				days+="-Sa";
		if(this.days.contains(Calendar.SUNDAY))
			if(days.isEmpty())
				days = "Do";
			else
				days+="-Do";
		
		String schedule = "";
		// With no recognised days only the time range is printed; only the primary range ever
		// appears in this text.
		if(days.isEmpty())
			schedule = this.minTimePrimary+" - "+this.maxTimePrimary;
		else
			schedule = days+" "+this.minTimePrimary+" - "+this.maxTimePrimary;
		

		return schedule;
	}
		
}
