/*
 * Tests of the generic occurrence screens, run signed in against the stub server. The first posts
 * an advice and a photo as another user, opens AdviceMonitoring on the server id, follows the
 * photo row into InitiativeDetail and waits for the downloaded picture. The second checks what the
 * incident grid picker offers and forwards. The third uses ComplaintCycleTest.create to queue an
 * empty audio, then opens its detail.
 */
package agentto.occurrence;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import agentto.*;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Advice.AdviceMonitoring;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCreation;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.InitiativeDetail;

/** The generic occurrence screens: the initiatives list of a monitoring screen and one initiative's detail. */
@RunWith(RobolectricTestRunner.class)
public class OccurrenceScreensTest {
	Context context;

	@Before public void setUp() throws Exception { context = OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	@Test
	public void photoInitiativeOpensInItsDetailWithThePictureFromTheServer() throws Exception {
		// The reply is a JSON array, and the element at index 3 is used as the occurrence id in
		// the paths and extras below.
		String id = new JSONArray(OccurrenceRun.postAs("bruno@agentto.example", "bruno-secret", "advice/progress/occurrence",
				"{\"title\":\"Flooding ahead\",\"description\":\"Avoid the tunnel\",\"occScope\":3}")).getString(3);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40×30 PNG is sent base64-encoded in "data"; its width of 40 is checked on the detail
		// screen.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		OccurrenceRun.postAs("bruno@agentto.example", "bruno-secret", "advice/initiative/" + id + "/initiatives/photo",
				new JSONObject().put("occurrenceId", id).put("data", Base64.getEncoder().encodeToString(png.toByteArray())).toString());

		// Only the server id identifies the advice, with -1 passed as the row id.
		Intent intent = new Intent(context, AdviceMonitoring.class).putExtra("EXTRA_GROUP_ID", id).putExtra("EXTRA_GROUP_ROW_ID", -1L);
		AdviceMonitoring advice = OccurrenceRun.start(AdviceMonitoring.class, intent);
		ListView list = advice.findViewById(R.id.occurrence_initiatives_list);
		// Waits until the adapter exists and holds two rows; one of them must read "sent a photo".
		assertTrue(OccurrenceRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		int photoRow = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (TeaserScreensTest.texts(list.getAdapter().getView(i, null, list)).contains("sent a photo"))
				photoRow = i;
		assertTrue(photoRow >= 0);
		list.performItemClick(list.getAdapter().getView(photoRow, null, list), photoRow, list.getAdapter().getItemId(photoRow));

		InitiativeDetail detail = OccurrenceRun.start(InitiativeDetail.class, shadowOf(advice).getNextStartedActivity());
		ImageView picture = detail.findViewById(R.id.occurrence_dossier_details_info_image);
		// The picture counts as loaded once its animation is cleared and its drawable is a
		// BitmapDrawable. A width of 40 ties it to the posted PNG.
		assertTrue(OccurrenceRun.await(() -> picture.getAnimation() == null && picture.getDrawable() instanceof BitmapDrawable));
		assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertTrue(TeaserScreensTest.texts(detail.getWindow().getDecorView()).contains("Bruno Lima"));
	}

	@Test
	public void gridPickerOffersTheVisibleCategoriesOfItsTypeAndForwardsThePick() {
		Intent intent = new Intent(context, agentto.application.agenttoServices.bodyguard.service.Incident.IncidentCategoryPicker.class)
				.putExtra("bodyguard_occurrence_extra_forward_result", true);
		android.app.Activity picker = OccurrenceRun.start(agentto.application.agenttoServices.bodyguard.service.Incident.IncidentCategoryPicker.class, intent);
		android.widget.GridView grid = picker.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_grid);
		// Eight visible categories of the incident type are expected.
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
		// With the forward-result extra set, the pick is forwarded in a newly started intent.
		Intent forwarded = shadowOf(picker).getNextStartedActivity();
		assertEquals(grid.getAdapter().getItemId(0), forwarded.getLongExtra("bodyguard_occurrence_extra_selected_key", -1));
		// The forwarded key equals both the adapter id of row 0 and the local row id of category
		// 60.
		assertEquals(OccurrenceCategory.findByCategoryId(context, 60).getId(), forwarded.getLongExtra("bodyguard_occurrence_extra_selected_key", -1));
	}

	@Test
	public void detailOfAnEmptyAudioWaitingForItsUploadOpensWithItsTitle() throws Exception {
		ComplaintCreation creation = ComplaintCycleTest.create("Broken lift", "Out of order");
		File silence = new File(context.getCacheDir(), "silence.mp3");
		// createNewFile makes a zero-byte file.
		silence.createNewFile(); // an empty recording
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
		creation.findViewById(R.id.occurrence_send_audio_button).performClick();
		shadowOf(creation).receiveResult(shadowOf(creation).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(silence)));
		creation.findViewById(R.id.creation_submit).performClick();
		OccurrenceRun.runStartedServices(InitiativeQueueService.class);

		Initiative audio = Initiative.findFirstAsc(context, Initiative.class, "InitiativeType = '" + MessageType.AUDIO + "'", null);
		// The empty audio stays WAITING_MEDIA_CONTENT after the queue runs.
		assertEquals(MessageStatus.WAITING_MEDIA_CONTENT, audio.getStatus());
		Intent toDetail = new Intent(context, InitiativeDetail.class)
				.putExtra(InitiativeDetail.OCCURRENCE_ROW_ID_KEY, audio.getOccurrenceRowId()).putExtra(InitiativeDetail.INITIAL_ROW_ID_KEY, audio.getId());
		InitiativeDetail detail = OccurrenceRun.start(InitiativeDetail.class, toDetail);
		// The detail must still open and show the initiative's title as its description text.
		assertEquals(audio.getTitle(), ((TextView) detail.findViewById(R.id.occurrence_dossier_details_info_description)).getText().toString());
	}
}
