/*
 * Manual test helpers that exercise the app's storage and offline-content code. They seed papers
 * and subjects into the database and run the unit, key-point and question importers on offline
 * files or bundled assets. They also unzip and delete offline resources and log query results. The
 * methods share no state, but testInsertData reads JSON under the trident_32 folder of the offline
 * cache, so that folder must exist before it is called.
 */
package com.lannelix.fashuobao.test;

import android.util.Log;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.data.question.PaperQuestion;
import com.lannelix.fashuobao.data.question.UserPaper;
import com.lannelix.fashuobao.data.storage.Paper;
import com.lannelix.fashuobao.datasource.BitmapCache;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.offline.OfflineLocalCache;
import com.lannelix.fashuobao.offline.process.FileProcessor;
import com.lannelix.fashuobao.offline.process.KeyPointProcessor;
import com.lannelix.fashuobao.offline.process.OfflineQuestionProcessor;
import com.lannelix.fashuobao.offline.process.UnitProcessor;
import com.lannelix.fashuobao.util.FileUtils;
import com.lannelix.fashuobao.util.IOUtils;
import com.lannelix.fashuobao.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TestDb {
	
	public void copyFromAssets2Sd() {
        try {
            // copy trident res to sd card
            File dirFrom = new File("file:///android_asset/trident_32.zip");
            File dirTo = OfflineLocalCache.getInstance().offlineResourceFileDir();
            FileUtils.copyDirectory(dirFrom, dirTo, null, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public void test() {
		// The returned subject id is discarded.
		DataSource.getInstance().getPrefStore().getCurrentSubjectId();
	}

	public void testQueryQuestion() {
		FCLog.d(this, "uq:" + QuestionLogic.getInstance().getQuestion(42378).writeJson());
	}

	public void testListPaper() {
		for (UserPaper paper : PaperLogic.getInstance().getListUserPaper()) {
			FCLog.d(this, paper.writeJson());
		}
	}

	public void testPaper() {
		ArrayList<Paper> listPaper = new ArrayList<Paper>();
		// All ten papers share this one four-question array, and every question in it is scored 5.
		PaperQuestion[] paperQuestions = new PaperQuestion[4];
		int[] qId = {4230, 4167, 3978, 4168};
		for (int i = 0; i < paperQuestions.length; i++) {
			PaperQuestion paperQuestion = new PaperQuestion();
			paperQuestion.setQuestionId(qId[i]);
			paperQuestion.setScores(5);
			paperQuestions[i] = paperQuestion;
		}
		// Ten papers with ids 0 to 9: even ids get the first name and type 0, and odd ids get the
		// second name and type 1. For example, i = 3 gives type 1 and name suffix 4.
		for (int i = 0; i < 10; i++) {
			Paper paper = new Paper();
			paper.setId(i);
			int type = i % 2;
			paper.setName((i % 2 == 0 ? "历年真题" : "法硕宝名师预测卷") +  String.valueOf(i + 1));
			paper.setPaperQuestions(paperQuestions);
			paper.setSort(i);
			paper.setSubjectId(1);
			paper.setType(type);
			listPaper.add(paper);
			Log.d("test", "insert:" + i + " i%2" + String.valueOf(i % 2));
			// Ids are fixed, so every run writes ids 0 to 9 again.
			DbStore.getInstance().getPaperTable().insertOrReplacePaper(paper);
		}
	}
	
	public void textInsertPaper() {
		// Inserts ten papers under subject 10, then reads them back by that subject id and logs
		// each name.
		for (int i = 0; i < 10; i++) {
			Paper paper = new Paper();
			paper.setId(i);
			paper.setName("历年真题" +  i);
			paper.setSort(i);
			paper.setSubjectId(10);
			paper.setType(0);
			Log.d("test", "insert:" + i);
			DbStore.getInstance().getPaperTable().insertOrReplacePaper(paper);
		}
		
		for (Paper paper : DbStore.getInstance().getPaperTable().getListPaperBySubjectId(10)) {
			Log.d("test", paper.getName());
		}
	}

	public void testInsertData() {
		Subject subject = new Subject();
		subject.setSubjectId(32);
		subject.setSubjectName("数学一");

		// The subject row is written before its units, key points and questions are imported.
		DbStore.getInstance().getSubjectTable().setSubjectTable(subject);

		// The three imports share one try, so the first failure is logged and the remaining
		// imports are skipped.
		try {
			UnitProcessor.process(OfflineLocalCache.getInstance().offlineFile("trident_32/unit.json"));
			KeyPointProcessor.process(OfflineLocalCache.getInstance().offlineFile("trident_32/kp.json"));
			OfflineQuestionProcessor.process(OfflineLocalCache.getInstance().offlineFile("trident_32/topic.json"));
		} catch (Exception e) {
			FCLog.e("TestDb", e);
		}
	}
	
	public void testDeleteFile() {
		FileUtils.delete(OfflineLocalCache.getInstance().offlineFile("trident_32"));
	}
	
	public void testUnZipFile() {
		try {
			FileProcessor.process(OfflineLocalCache.getInstance().offlineFile("trident_32.zip"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void testEncrypt() {
		FCLog.d(this, Util.getKey());
	}
	
	public void testBitmapCache() {
		BitmapCache.getInstance().getBitmapIfExist("unit_img_339.png");
	}
	
	public void testInsertUnit() {
		 // in stays null when open throws, and the finally block still passes it to closeQuietly.
		 InputStream in = null;
		 try {
			 in = UniApplication.getInstance().getResources().getAssets().open("unit.json");
			 UnitProcessor.process(in);
		 } catch (IOException e) {
			 e.printStackTrace();
		 } catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	public void testInsertKeyPoint() {
		 InputStream in = null;
		 try {
			 in = UniApplication.getInstance().getResources().getAssets().open("kp.json");
			 KeyPointProcessor.process(in);
		 } catch (IOException e) {
			 e.printStackTrace();
		 } catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	public void testInsertQuestion() {
		 InputStream in = null;
		 try {
			 in = UniApplication.getInstance().getResources().getAssets().open("topic.json");
			 OfflineQuestionProcessor.process(in);
		 } catch (IOException e) {
			 e.printStackTrace();
		 } catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	public void testInsertSubject() {
		// Inserts two subjects, with ids 19 and 18.
		Subject subject = new Subject();
		subject.setSubjectId(19);
		subject.setSubjectName("银行业法律法规与综合能力");

		DbStore.getInstance().getSubjectTable().setSubjectTable(subject);
		
		Subject subject2 = new Subject();
		subject2.setSubjectId(18);
		subject2.setSubjectName("公共基础");

		DbStore.getInstance().getSubjectTable().setSubjectTable(subject2);
	}
}
