package com.LorriZa.main.app.Model.Courses;

public class FAQ {
}
