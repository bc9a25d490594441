/*
 * Declares fetching the sections of one exam in a course.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamSectionsResponse;

public interface IExamSectionsClient
{
	ServiceResponse<ExamSectionsResponse> fetchSections(long course, long exam);
}
