package com.example.sydw.adapter.zone_type;

import com.example.sydw.entity.TypeEntity;

import java.util.ArrayList;

/**
 * The classification fetched at start: zones, exam types, give types and grades.
 */
public class Zone_ExamType {
	private ArrayList<TypeEntity> examTypes, zones, givetypes, grads;

	public ArrayList<TypeEntity> getExamTypes() {
		return examTypes;
	}

	public void setExamTypes(ArrayList<TypeEntity> examTypes) {
		this.examTypes = examTypes;
	}

	public ArrayList<TypeEntity> getZones() {
		return zones;
	}

	public void setZones(ArrayList<TypeEntity> zones) {
		this.zones = zones;
	}

	public ArrayList<TypeEntity> getGivetypes() {
		return givetypes;
	}

	public void setGivetypes(ArrayList<TypeEntity> givetypes) {
		this.givetypes = givetypes;
	}

	public ArrayList<TypeEntity> getGrads() {
		return grads;
	}

	public void setGrads(ArrayList<TypeEntity> grads) {
		this.grads = grads;
	}
}
