package agentto;

import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintCategoryPicker;
import agentto.application.agenttoServices.bodyguard.service.Complaint.ComplaintOrganizationPicker;

import android.content.Intent;

import java.util.LinkedList;

public class OrganizationPickerController {

	ComplaintOrganizationPicker picker;
	
	private final double radiusMeters = 1000.00;
	private final int maxRows = 10;
	
	/**
	 * Lista de organizacoes retornadas pelo webservice. Esta lista e atualizada pela OrganizationFetchTask.
	 */
	LinkedList organizations;
	
	/**
	 * Task para carregar a lista de organizacoes na thread.
	 */
	protected OrganizationFetchTask fetchTask;
	
	/**
	 * Listener que processa o retorno do OrganizationFetchTask e decide o que fazer com o resultado.
	 * 
	 */
	static OrganizationLookupCallback listener;
	
	/**
	 * Construtor principal.
	 * 
	 * @param picker ComplaintOrganizationPicker que utilizara este controller.
	 */
	public OrganizationPickerController(ComplaintOrganizationPicker picker) {
		this.picker = picker;
		this.organizations = new LinkedList();
	}
	
	/**
	 * Efetua o download das organizacoes perto da posicao especificada.
	 * 
	 * @param latitude		Latitude a partir da qual a pesquisa por perto devera efetuada.
	 * @param longitude		Longitude a partir da qual a pesquisa por perto devera efetuada.
	 */
	public void startFetch(double latitude, double longitude) {
		// One fetch at a time. OrganizationFetchTask clears fetchTask in showResult, so a new
		// search can start only after the previous one has reported.
		if (this.fetchTask == null) {
			this.fetchTask = new OrganizationFetchTask(this, latitude, longitude);
			this.fetchTask.execute();
		}
	}
	
	/**
	 * @return Lista de organizacoes carregadas pelo fetchTask.
	 */
	public LinkedList getOrganizations() {
		return this.organizations;
	}
	
	/**
	 * Abre o ComplaintCategoryPicker para a selecao do tipo de ocorrencia.
	 * 
	 * @param organizationName	Nome da organizacao selecionada.
	 * @param organizationId	ID da organizacao selecionada.
	 */
	public void openCategoryPicker(String organizationName, int organizationId) {
		Intent intent = new Intent(this.picker, ComplaintCategoryPicker.class);
		intent.putExtra("bodyguard_occurrence_extra_forward_result", true);
		intent.putExtra("organizationUnitId", organizationId);
		intent.putExtra("organizationName", organizationName);
		intent.putExtra("showDialogOccurrenceType", true);
		// The category picker is asked to forward its result, which comes back to the picker's
		// onActivityResult with request code 555.
		this.picker.startActivityForResult(intent, 555);
	}
	
	/**
	 * Encerra a activity do picker e retorna a organizacao especificada para a activity que o abriu.
	 * 
	 * @param organizationId	ID da organizacao selecionada.
	 * @param organizationName	Nome da organizacao selecionada.
	 */
	public void returnSelection(int organizationId, String organizationName) {
		Intent data = new Intent();
		data.putExtra("organizationUnitId", organizationId);
		data.putExtra("organizationName", organizationName);
		// Result code 700 carries the chosen id and name. finish() follows so the result is
		// delivered.
		this.picker.setResult(700, data);
		this.picker.finish();
	}
	
	/**
	 * Adiciona ao fim da lista de organizacoes carregadas a opcao de outra organizacao (ID -1).
	 */
	public void addNoOrganizationOption() {
		// This row has id -1 and no name or distance. The adapter supplies its label.
		OrganizationItem item = new OrganizationItem();
		item.setId(-1);
		this.organizations.add(item);
	}
	
	/**
	 * Inscreve um listener para o resultado do carregamento da lista de organizacoes.
	 */
	public static void setListener(OrganizationLookupCallback listener) {
		OrganizationPickerController.listener = listener;
	}
}
