package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.logic.SubjectLogic;

import org.junit.Test;

public class SubjectDownloadTest extends AppTest {
    @Test
    public void downloadsAndImportsASubject() {
        Activity manager = downloadSubject(CRIMINAL_LAW);
        assertTrue(SubjectLogic.getInstance().getSubjectCount() == 1);
    }
}
