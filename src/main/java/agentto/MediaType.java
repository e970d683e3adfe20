/*
 * Kinds of media content: audio, image or video.
 */
package agentto;

public enum MediaType  {
	
	AUDIO,
	IMAGE,
	VIDEO
}
